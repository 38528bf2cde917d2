/*
 * Starts SelectVillageActivity against LocalStubServer, waits until the list shows a row for
 * Terchová, taps that row, and checks the village the activity returns through the SelectVillage
 * contract. The list loads over the network, so the test idles the main looper and checks the
 * recycler every 20 ms for up to ten seconds.
 */
package sk.callevia.common.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sk.callevia.common.LocalStubServer
import sk.callevia.common.R
import sk.callevia.common.ui.contract.SelectVillage

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectVillageActivityTest {

    @Test
    fun returnsTheVillageTheUserTaps() {
        // The id and latitude expected below must match what this server returns for Terchová.
        LocalStubServer.start()
        val contract = SelectVillage()
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), SelectVillage.Request(0))
        val activity = Robolectric.buildActivity(SelectVillageActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.activity_select_village_recycler)

        val deadline = System.currentTimeMillis() + 10_000
        var row: TextView? = null
        while (row == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only rows that are bound appear as children, so the row must be laid out to be
            // found.
            row = (0 until recycler.childCount)
                .map { recycler.getChildAt(it).findViewById<TextView>(R.id.item_tag_name) }
                .firstOrNull { it.text.startsWith("Terchová") }
            Thread.sleep(20)
        }
        (row!!.parent as android.view.View).performClick()

        // parseResult is expected to give the result code together with the chosen village.
        val result = contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(2, result.village!!.id)
        assertEquals("Terchová", result.village!!.name)
        // A delta of zero: the coordinate must come back exactly as the server sent it.
        assertEquals(49.2586, result.village!!.latitude!!, 0.0)
    }
}
