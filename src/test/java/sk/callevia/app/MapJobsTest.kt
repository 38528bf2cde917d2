/*
 * Exercises the map screens of MainActivity under Robolectric against LocalStubServer. Each
 * screen's map arrives through onMapReady from a FakeMap that the test keeps in fake. Tests pick
 * chips and wait until the drawn marker titles match, then tap markers, open cards and details,
 * and check routes, filters, search and the stored camera. click, menu and back run the main
 * looper's pending work afterwards. nextMap replaces fake whenever a new screen gets its map, so
 * the assertions that follow read that screen's drawing.
 */
package sk.callevia.app

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.CaravansMapFilterActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.fragment.viewmodel.MapFragmentViewModel
import sk.callevia.common.LocalStubServer
import sk.callevia.common.ui.SearchMapActivity
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.util.OnMapAndViewReadyListener

@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }

        /** The geometry file of the track "Okolo Vrátnej" in the stub data. */
        private val VRATNA = listOf(49.2429 to 19.0409, 49.247 to 19.045, 49.252 to 19.048, 49.2586 to 19.033, 49.2588 to 19.0282, 49.255 to 19.035, 49.2429 to 19.0409)
            .map { LatLng(it.first, it.second) }
    }

    /** No Snackbar of a job stays current into the next test. */
    @After fun snackbars() = letSnackbarsTimeOut()

    /**
     * JUnit makes a new instance for each test, so each test starts its own MainActivity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Replaced by nextMap; the helpers always read the latest one.
     */
    private var fake = FakeMap()
    /**
     * The !! fails when the container holds no fragment.
     */
    private fun screen(): Fragment = main.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)!!
    /**
     * The cast to V is unchecked, so a wrong type fails only where the caller uses the view.
     */
    private fun <V : View> v(id: Int): V = screen().requireView().findViewById(id)
    private fun click(id: Int) = v<View>(id).performClick().also { idle() }
    private fun menu(id: Int) = v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0).also { idle() }
    /**
     * Runs the tasks due now on the main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun back() = main.onBackPressed().also { idle() }

    private fun openMap(): MapFragmentViewModel {
        // menu_map is looked up in the whole activity, not in the current fragment.
        main.findViewById<View>(R.id.menu_map)!!.performClick()
        (screen() as OnMapAndViewReadyListener.OnMapReadyCallback).onMapReady(fake.map)
        // Drops intents started while the map opened, so later checks of nextStartedActivity see
        // only what the test does.
        shadowOf(main).clearNextStartedActivities()
        // Uses the fragment's own ViewModelStore, so this is the same instance the screen uses.
        return ViewModelProvider(screen())[MapFragmentViewModel::class.java]
    }

    /** Clicks the chip and waits until the map has drawn exactly [titles]. */
    private fun chip(id: Int, vararg titles: String) {
        click(id)
        // Compares as sets, so the order and repeats of titles don't count.
        waitUntil { fake.markers().toSet() == titles.toSet() }
    }

    /** Taps the marker [title] and opens the detail from its card. */
    private fun detail(title: String) {
        fake.tap(title)
        idle()
        // The card's show-more button leads to the item's detail.
        click(R.id.widget_map_card_show_more)
        idle()
    }

    /** The next screen's map is delivered as Play services would. */
    private fun nextMap(): FakeMap {
        // A new FakeMap for the new screen; markers drawn on the previous one stay on it.
        fake = FakeMap()
        (screen() as OnMapAndViewReadyListener.OnMapReadyCallback).onMapReady(fake.map)
        idle()
        return fake
    }

    @Test
    fun mapTabDrawsEachChipOpensTheCardKeepsTheCameraAndSearches() {
        val vm = openMap()
        // The first load draws these three markers before any chip is chosen.
        waitUntil { fake.markers().toSet() == setOf("Jánošíkove diery", "Štrbské pleso", "Tatranský cyklomaratón") }
        assertEquals(listOf("GO Leto na bicykli", "GO Festivalové leto", "Places", "Events", "Tracks", "Caravanning"), shownTexts(v(R.id.fragment_map_tabs)))
        chip(R.id.fragment_map_tabs_events, "Jánošíkove dni", "Kultúrne leto na hrade", "Tatranský cyklomaratón", "Noc na Budatínskom hrade")
        chip(R.id.fragment_map_tabs_caravans, "Autocamping Belá ***", "Stellplatz Štrbské Pleso", "Karavan servis Žilina", "Požičovňa obytných áut Dunaj", "Parkovisko pre karavany Poprad")
        chip(R.id.fragment_map_tabs_tracks, "Okolo Vrátnej", "Dunajská hrádza", "Podtatranská cyklomagistrála")
        // The tracks chip loads three tracks into mapData and draws their lines.
        assertEquals(3, vm.mapData.value!!.tracks.size)
        assertTrue(LatLng(48.03, 17.24) in fake.polylines().flatten())
        chip(R.id.fragment_map_tabs_places, "Budatínsky hrad", "Jánošíkove diery", "Bratislavský hrad", "Štrbské pleso")

        fake.tap("Budatínsky hrad")
        idle()
        // The card's texts for the tapped marker, in view order.
        assertEquals(listOf("101", "Budatínsky hrad", "Žilina", "(2)", "Hrad na sútoku Váhu a Kysuce s expozíciou drotárstva.", "Rodina s deťmi", "Pamiatky", "Navigate", "show more"), shownTexts(v(R.id.fragment_map_card)))
        click(R.id.widget_map_card_navigate)
        // Navigate starts an intent with a geo URI for the place's coordinates.
        assertEquals("geo:49.2345,18.7416?q=49.2345,18.7416", shadowOf(main).nextStartedActivity.dataString)

        // The camera is stored when it stops moving, and a new start of the app forgets it.
        fake.fire("setOnCameraMoveListener")
        // Moves the main looper's clock by 100 ms after the camera move, before reading the stored
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(19.5, AppPreferences.getLastCameraPosition(main).target.longitude, 0.0)

        click(R.id.fragment_map_search)
        val forResult = shadowOf(main).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchMapActivity::class.java, forResult.intent).setup().get()
        search.findViewById<TextView>(R.id.activity_search_map_search)!!.text = "Bratislav"
        // Advances the clock by 400 ms after typing, before waiting for result rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val list = search.findViewById<RecyclerView>(R.id.activity_search_map_recycler)!!
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()
        // Passes the search screen's result code and intent back to main, as the system would.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        idle()
        assertEquals("Bratislavský hrad", shownTexts(v(R.id.fragment_map_card))[0])
        // The camera moves to the chosen place at zoom 15.
        assertEquals(listOf(LatLng(48.1423, 17.1), 15f), fake.named("newLatLngZoom").last().args.toList())

        // Starting a second MainActivity resets the stored camera to longitude 0.0.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(0.0, AppPreferences.getLastCameraPosition(main).target.longitude, 0.0)
    }

    @Test
    fun mapFiltersReloadAndNarrowTheItems() {
        val vm = openMap()
        chip(R.id.fragment_map_tabs_caravans, "Autocamping Belá ***", "Stellplatz Štrbské Pleso", "Karavan servis Žilina", "Požičovňa obytných áut Dunaj", "Parkovisko pre karavany Poprad")
        menu(R.id.menu_map_filter)
        val forResult = shadowOf(main).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(CaravansMapFilterActivity::class.java, forResult.intent).setup().get()
        filter.findViewById<TextView>(R.id.activity_caravans_map_filter_name)!!.text = "Karavan"
        filter.findViewById<View>(R.id.activity_caravans_map_filter_shop)!!.performClick()
        filter.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menu_confirm, 0)
        shadowOf(main).receiveResult(forResult.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // Confirming returns the filter, and the view model holds it exactly as set.
        assertEquals(CaravansFilter(search = "Karavan", isShop = true), vm.caravansFilter)
        // The items reload with only the matching caravan.
        waitUntil { vm.mapData.value!!.caravans.map { it.title } == listOf("Karavan servis Žilina") }

        // A filter set while another tab is shown applies when its tab is chosen again.
        chip(R.id.fragment_map_tabs_places, "Budatínsky hrad", "Jánošíkove diery", "Bratislavský hrad", "Štrbské pleso")
        // Set directly on the view model while the places tab is shown.
        vm.caravansFilter = vm.caravansDefaultFilter
        chip(R.id.fragment_map_tabs_caravans, "Autocamping Belá ***", "Stellplatz Štrbské Pleso", "Karavan servis Žilina", "Požičovňa obytných áut Dunaj", "Parkovisko pre karavany Poprad")
    }

    @Test
    fun trackMapDrawsTheRouteAndThePlacesAlongIt() {
        openMap()
        chip(R.id.fragment_map_tabs_tracks, "Okolo Vrátnej", "Dunajská hrádza", "Podtatranská cyklomagistrála")
        detail("Okolo Vrátnej")
        // Waits for the detail's map button before clicking it.
        waitUntil { screen().view?.findViewById<View>(R.id.button_map) != null }
        click(R.id.button_map)
        val map = nextMap()
        // The track screen draws the route once, with two markers along it.
        assertEquals(listOf(VRATNA), map.polylines())
        assertEquals(listOf("Jánošíkove diery", "Koliba pod Vŕškom"), map.markers())
        map.tap("Koliba pod Vŕškom")
        idle()
        assertTrue("Koliba pod Vŕškom" in shownTexts(v(R.id.activity_track_map_card)))
        // Turning off show-on-track adds markers that are not on the route.
        menu(R.id.menu_show_on_track_off)
        waitUntil { "Penzión pod Rozsutcom ***" in map.markers() }

        // Back from a detail, each map screen draws again on the map that its new view brings.
        click(R.id.widget_map_card_show_more)
        back()
        // After back, the screen draws the route again on the map its new view brings.
        assertEquals(listOf(VRATNA), nextMap().polylines())
        // Three more backs return to the map tab, which draws the tracks again on its new map.
        repeat(3) { back() }
        val tab = nextMap()
        waitUntil { tab.markers().toSet() == setOf("Okolo Vrátnej", "Dunajská hrádza", "Podtatranská cyklomagistrála") }
    }

    @Test
    fun eventTracksMapDrawsEachTrack() {
        openMap()
        chip(R.id.fragment_map_tabs_events, "Jánošíkove dni", "Kultúrne leto na hrade", "Tatranský cyklomaratón", "Noc na Budatínskom hrade")
        detail("Jánošíkove dni")
        waitUntil { v<View>(R.id.fragment_event_detail_select_cycling_track).isVisible }
        click(R.id.fragment_event_detail_select_cycling_track)
        menu(R.id.menu_map)
        val map = nextMap()
        // Two markers, both titled with the same track.
        waitUntil { map.markers() == listOf("Okolo Vrátnej", "Okolo Vrátnej") }
        assertEquals(listOf(VRATNA), map.polylines())
        map.tap("Okolo Vrátnej")
        idle()
        // subList(1, 3) skips the card's first text and checks the title and the length.
        assertEquals(listOf("Okolo Vrátnej", "19 km"), shownTexts(v(R.id.fragment_tracks_map_card)).subList(1, 3))

        click(R.id.widget_map_card_show_more)
        back()
        val again = nextMap()
        // After back, the same two markers are drawn on the new map.
        waitUntil { again.markers() == listOf("Okolo Vrátnej", "Okolo Vrátnej") }
    }
}
