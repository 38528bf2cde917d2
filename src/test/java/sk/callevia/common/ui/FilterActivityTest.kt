/*
 * Opens CaravansMapFilterActivity through its ChangeCaravansMapFilter contract, changes its
 * controls, confirms from the toolbar menu, and reads back the result the activity set. One test
 * checks that edits are merged into the filter passed in. The other checks that reset clears the
 * controls and returns the default filter. Before each test, a closed local port is set as the
 * server unless one is already set, so any network call the screen makes fails without reaching a
 * real host.
 */
package sk.callevia.common.ui

import android.app.Application
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sk.callevia.app.R
import sk.callevia.app.ui.CaravansMapFilterActivity
import sk.callevia.app.ui.contract.ChangeCaravansMapFilter
import sk.callevia.common.ui.contract.ChangeFilter
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.widget.FilterSwitch

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilterActivityTest {

    /**
     * One contract builds the intent and parses the result, so both sides use the same format.
     */
    private val contract = ChangeCaravansMapFilter()
    /**
     * Passed as the default in every request; reset is expected to return to it.
     */
    private val defaultFilter = CaravansFilter()

    @Before
    fun closedServer() {
        // The screen's visit goes to a closed local port unless a server is set
        if (System.getProperty(sk.callevia.common.Config.HOST_PROPERTY) == null) {
            // Port 0 picks a free port; closing the socket leaves nothing listening on it.
            val port = ServerSocket(0).use { it.localPort }
            System.setProperty(sk.callevia.common.Config.HOST_PROPERTY, "http://127.0.0.1:$port/")
        }
    }

    private fun open(current: CaravansFilter): CaravansMapFilterActivity {
        // The request carries the default filter and the current one, and the screen is expected
        // to start from the current one.
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), ChangeFilter.Request(defaultFilter, current))
        // setup() moves the activity through create, start and resume, so its views and toolbar
        // menu exist.
        return Robolectric.buildActivity(CaravansMapFilterActivity::class.java, intent).setup().get()
    }

    private fun confirm(activity: CaravansMapFilterActivity): CaravansFilter? {
        // Runs the menu item as a tap would; the activity is expected to set its result in
        // response.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_confirm, 0)
        // Reads the result code and intent the activity recorded, through Robolectric's shadow,
        // and parses them as the caller would.
        return contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    @Test
    fun returnsTheChangedFilter() {
        val activity = open(CaravansFilter(isCamping = true))
        activity.findViewById<EditText>(R.id.activity_caravans_map_filter_name).setText("Lake")
        activity.findViewById<FilterSwitch>(R.id.activity_caravans_map_filter_shop).performClick()

        // Camping comes from the filter passed in; shop comes from the switch click and search
        // from the typed text.
        assertEquals(CaravansFilter(isCamping = true, isShop = true, search = "Lake"), confirm(activity))
    }

    @Test
    fun resetBringsBackTheDefault() {
        val activity = open(CaravansFilter(isCamping = true, search = "Lake"))
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_reset, 0)

        // Reset is expected to empty the search field and uncheck camping, as in the default
        // filter.
        assertEquals("", activity.findViewById<EditText>(R.id.activity_caravans_map_filter_name).text.toString())
        assertFalse(activity.findViewById<FilterSwitch>(R.id.activity_caravans_map_filter_camping).isChecked)
        assertEquals(defaultFilter, confirm(activity))
    }
}
