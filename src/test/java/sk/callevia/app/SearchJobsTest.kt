/*
 * Drives SearchActivity, opened from the search item of MainActivity's toolbar, against the local
 * stub server. Typing sets the input text and then moves the main looper's clock forward 400 ms,
 * so that search work delayed by the text change can run. Results are read by walking the visible
 * view tree and collecting only result and history title texts, in tree order. Both history tables
 * are cleared before and after each test, so no test sees rows written by another.
 */
package sk.callevia.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.isVisible
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sk.callevia.app.core.database.SearchItemHistory
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.SearchActivity
import sk.callevia.common.LocalStubServer

/**
 * Job 15 of the notes: the global search from the home search icon, with its history in Room.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1600dp-h2400dp")
class SearchJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    /**
     * Read through a getter each time, from the application's database.
     */
    private val database get() = GoApplication.database

    @Before @After
    fun clearHistory() = runBlocking {
        database.searchQueryHistoryDao().deleteAll()
        database.searchItemHistoryDao().deleteAll()
    }

    /** The search screen as the home search icon opens it. */
    private fun openSearch(): SearchActivity {
        // Every call builds a new MainActivity, checks that the menu action started
        // SearchActivity, and builds that screen from the same intent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_search, 0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    private fun SearchActivity.type(text: String) {
        findViewById<EditText>(R.id.activity_search_input).setText(text)
        // idleFor moves the clock forward 400 ms; a plain idle would not run tasks that are only
        // due later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /**
     * Hidden views, containers included, contribute nothing; of the TextViews, only result teaser
     * titles and history item titles count.
     */
    private fun titles(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> view.children.flatMap { titles(it) }.toList()
        view is TextView && (view.id == R.id.teaser_title || view.id == R.id.activity_search_history_value_item_title) -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun SearchActivity.shows(id: Int, vararg names: String) {
        val list = findViewById<View>(id)
        // A timed-out wait is swallowed, so the failure comes from assertEquals and shows the
        // titles that were actually found.
        runCatching { waitUntil(5000) { titles(list) == names.toList() } }
        assertEquals(names.toList(), titles(list))
    }

    @Test
    fun queryShowsTheServersMatchesGroupedByKind() {
        val search = openSearch()
        search.type("hrad")
        search.shows(R.id.activity_search_places, "Bratislavský hrad", "Budatínsky hrad")
        search.shows(R.id.activity_search_events, "Kultúrne leto na hrade", "Noc na Budatínskom hrade")
        search.shows(R.id.activity_search_articles, "Päť hradov na jeden víkend")
        // No caravans match "hrad", so the caravans section stays hidden.
        assertEquals(false, search.findViewById<View>(R.id.activity_search_caravans_container).isVisible)

        search.type("zzz")
        // A query with no matches hides the lists and shows the empty-records message.
        waitUntil { search.findViewById<View>(R.id.activity_search_message).isVisible }
        assertEquals(search.getString(R.string.message_records_empty), search.findViewById<TextView>(R.id.activity_search_message).text.toString())
    }

    @Test
    fun tappedResultIsStoredInItemHistoryAndOpensItsDetail() {
        val search = openSearch()
        search.type("budatin")
        search.shows(R.id.activity_search_places, "Budatínsky hrad")
        search.findViewById<ViewGroup>(R.id.activity_search_places).getChildAt(0).performClick()
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(GenericDetailActivity::class.java.name, detail.component!!.className)
        // The first place row opens the detail of place 1.
        assertEquals(1, detail.getIntExtra(GenericDetailActivity.EXTRA_PLACE_ID, 0))
        // History is written asynchronously after the tap, so the test waits for a stored row
        // before reading it.
        waitUntil { runBlocking { database.searchItemHistoryDao().last() } != null }
        val stored = runBlocking { database.searchItemHistoryDao().last()!! }
        assertEquals(1 to SearchItemHistory.EntityType.PLACE, stored.entityId to stored.entityType)

        search.type("hrad")
        search.shows(R.id.activity_search_events, "Kultúrne leto na hrade", "Noc na Budatínskom hrade")
        search.findViewById<ViewGroup>(R.id.activity_search_events).getChildAt(0).performClick()
        waitUntil { runBlocking { database.searchItemHistoryDao().last() }?.entityType == SearchItemHistory.EntityType.EVENT }

        // A new search screen lists item history newest first, so the event tapped later comes
        // before the place.
        openSearch().shows(R.id.activity_search_history_list, "Kultúrne leto na hrade", "Budatínsky hrad")
    }

    @Test
    fun pastQueryIsOfferedAgainAndClearingRemovesIt() {
        val first = openSearch()
        first.type("hrad")
        // Each query is stored asynchronously; waiting for "pleso" keeps "hrad" as the older row.
        waitUntil { runBlocking { database.searchQueryHistoryDao().last() } != null }
        first.type("pleso")
        waitUntil { runBlocking { database.searchQueryHistoryDao().last() }?.text == "pleso" }

        val search = openSearch()
        search.shows(R.id.activity_search_history_query_list, "pleso", "hrad")
        search.findViewById<ViewGroup>(R.id.activity_search_history_query_list).getChildAt(0).performClick()
        assertEquals("pleso", search.findViewById<EditText>(R.id.activity_search_input).text.toString())
        // A tap on a history query sets the input directly, not through type(), so the clock is
        // advanced here to let the search run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        search.shows(R.id.activity_search_places, "Štrbské pleso")

        search.type("")
        search.findViewById<View>(R.id.activity_search_history_query_clear).performClick()
        waitUntil { runBlocking { database.searchQueryHistoryDao().last() } == null }
        // With no names given, the history query list must show no titles at all.
        search.shows(R.id.activity_search_history_query_list)
        assertEquals(search.getString(R.string.message_start_search), search.findViewById<TextView>(R.id.activity_search_message).text.toString())
    }
}
