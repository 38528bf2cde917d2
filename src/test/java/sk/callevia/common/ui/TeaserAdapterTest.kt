/*
 * Checks how TeaserAdapter binds its items and reports clicks, and when TeaserAdapterBigVertical
 * asks for the next page. The first test attaches the adapter to a RecyclerView and measures and
 * lays it out at a fixed size, so view holders are created and bound. It then reads the bound text
 * views. The second test calls onCreateViewHolder and onBindViewHolder directly to see which bind
 * fires the paging callback.
 */
package sk.callevia.common.ui

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeaserAdapterTest {

    /**
     * Wrapping the application in the app theme lets the item layouts' theme attributes resolve
     * when they are inflated.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_App)

    private val places = listOf(
        Place(id = 1, name = "Castle", distance = 1200),
        Place(id = 2, name = "Lake", distance = 300),
    )

    private fun recyclerWith(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val recycler = RecyclerView(context)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // Adding the recycler to a parent gives it layout params before it is measured.
        FrameLayout(context).addView(recycler)
        // An exact 1080 by 4000 pixel area is tall enough for both teasers to be laid out, so
        // holders exist for both positions.
        recycler.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        recycler.layout(0, 0, 1080, 4000)
        return recycler
    }

    /**
     * Throws if the position has no bound holder, for example when it is off screen.
     */
    private fun RecyclerView.text(position: Int, id: Int): String =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun bindsTeasersWithFormattedSubtitlesAndReportsTheClickedItem() {
        val clicked = mutableListOf<Place>()
        val adapter = TeaserAdapter<Place>()
        // Each formatter gets the item and a second argument, which these tests ignore.
        adapter.setSubtitleStart1Formatter { place, _ -> "#${place.id}" }
        // ofNull is expected to leave this subtitle empty, as checked below.
        adapter.setSubtitleStart2Formatter(TeaserAdapter.Formatters.ofNull())
        // Place 2 has distance 300, which gives "300 m".
        adapter.setSubtitleEndFormatter { place, _ -> "${place.distance} m" }
        adapter.setOnItemClickListener { clicked.add(it) }
        adapter.setData(places)

        val recycler = recyclerWith(adapter)

        // Both places fit in the laid-out area, so two item views are attached.
        assertEquals(2, recycler.childCount)
        assertEquals("Lake", recycler.text(1, R.id.teaser_title))
        assertEquals("#2", recycler.text(1, R.id.teaser_subtitle_start1))
        assertEquals("", recycler.text(1, R.id.teaser_subtitle_start2))
        assertEquals("300 m", recycler.text(1, R.id.teaser_subtitle_end))

        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(places[1]), clicked)
    }

    @Test
    fun pagingAdapterAsksForTheNextPageAtTheEndOfItsList() {
        var pages = 0
        val adapter = TeaserAdapterBigVertical<Place>()
        adapter.setOnNextPage { pages++ }
        adapter.setData(places)
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

        // The parent is only used to inflate the item view; it is never laid out.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        // Position 0 of 2 is not the end of the list, so no page is requested.
        assertEquals(0, pages)

        adapter.onBindViewHolder(holder, 1)
        // Binding the last position, 1, is expected to request exactly one page.
        assertEquals(1, pages)
    }
}
