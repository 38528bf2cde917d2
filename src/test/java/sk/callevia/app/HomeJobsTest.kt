/*
 * Drives MainActivity through Home and the list screens under Robolectric against a local stub
 * server, checking the titles each list shows and how filters change them. Helpers look up views
 * inside the fragment currently in the main container and collect the texts of shown teasers.
 * Activity results are passed by hand: a screen is built from the intent its opener started,
 * driven, then its result is delivered back to that opener. Each test gets a fresh MainActivity
 * from start(), while the server is started once for the whole class.
 */
package sk.callevia.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.MainActivity
import sk.callevia.common.LocalStubServer
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment

/**
 * Jobs 5-14 of the notes: home, locality, go-themes, attractions, the lists with their filters,
 * caravans and stories, from MainActivity against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1600dp-h2400dp")
class HomeJobsTest {
    companion object {
        /**
         * Started once for the class; every test's network calls go to it.
         */
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        // A new activity per test, set up through resume, so the start screen is showing when a
        // test begins.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The fragment currently in the main container; the helpers search its view by default, so
     * they follow navigation.
     */
    private fun screen(): Fragment = main.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)!!
    private fun <V : View> v(id: Int, root: View = screen().requireView()): V = root.findViewById(id)
    private fun click(id: Int) { v<View>(id).performClick(); waitUntil { true } }
    /**
     * Performs the toolbar item as a tap would; root lets it reach a toolbar in another activity's
     * decor view, as the filter screens need.
     */
    private fun menu(id: Int, root: View = screen().requireView()) = v<Toolbar>(R.id.toolbar, root).menu.performIdentifierAction(id, 0)

    /**
     * Walks the tree depth first and returns the texts of shown TextViews with the given id, in
     * layout order; a hidden view drops its whole subtree, so a pager's off-screen page adds
     * nothing.
     */
    private fun texts(view: View, id: Int = R.id.teaser_title): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> view.children.flatMap { texts(it, id) }.toList()
        view is TextView && view.id == id -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The teaser titles the list [id] shows, once they are [names]. */
    private fun shows(id: Int, vararg names: String) {
        val list = v<View>(id)
        // A timeout is swallowed so the assertion below reports the expected and actual titles
        // instead of a bare wait failure.
        runCatching { waitUntil(5000) { texts(list) == names.toList() } }
        assertEquals(names.toList(), texts(list))
    }

    private fun shownMessage(id: Int): String? {
        // The text is read only once the view is visible, so an empty-list message is taken after
        // it appears.
        waitUntil { v<View>(id).isVisible }
        return v<TextView>(id).text.toString()
    }

    /** The activity [from] started last, running. */
    private fun opened(from: Activity = main): Activity {
        // nextStartedActivity consumes the queued intent, so each call pairs with one start; an
        // intent without an explicit component makes the !! throw.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Hands the result of [screen] back to [to], as the system does when it finishes. */
    private fun returns(screen: Activity, to: Activity = main) {
        // Fails the test if the screen did not finish, so a confirm or pick that left the screen
        // open is caught here.
        assertTrue(screen.isFinishing)
        // The screen's own intent serves as the request that receiveResult matches against the
        // opener's record of activities started for a result.
        shadowOf(to).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        waitUntil { true }
    }

    /** Taps the row of [listId] in [screen] whose [textId] starts with [text]. */
    private fun tap(screen: Activity, listId: Int, textId: Int, text: String) {
        val list = screen.findViewById<ViewGroup>(listId)
        // Waits for a matching row to appear before clicking; the prefix match lets callers give
        // only the start of a name.
        waitUntil { list.children.any { texts(it, textId).any { t -> t.startsWith(text) } } }
        // When several rows match, the first in layout order is tapped.
        list.children.first { texts(it, textId).any { t -> t.startsWith(text) } }.performClick()
    }

    /** Picks [name] in the village picker that [from] opened. */
    private fun pickVillage(from: Activity, name: String) {
        // The picker is taken from the started activities of from, not main, so this works inside
        // a filter screen as well as on Home.
        val picker = opened(from)
        tap(picker, R.id.activity_select_village_recycler, R.id.item_tag_name, name)
        // The result goes back to from, so a filter screen receives the village before it is
        // confirmed.
        returns(picker, from)
    }

    /** Opens the filter screen of the shown list, lets [edit] change it and confirms. */
    private fun filter(edit: (Activity) -> Unit) {
        // Opens the filter from the shown screen's toolbar; the started filter activity is then
        // read from main, through which the fragment started it.
        menu(R.id.menu_filter)
        val screen = opened()
        edit(screen)
        // Confirmation uses the filter activity's own toolbar, reached through its decor view.
        menu(R.id.menu_confirm, screen.window.decorView)
        returns(screen)
    }

    /** Opens the go-theme card at [index] of Home's grid. */
    private fun openGoTheme(index: Int) {
        val grid = v<ViewGroup>(R.id.fragment_generic_go_theme_categories_grid)
        // Waits for more than one card; as the first test shows, index 0 is the camping card and
        // index 1 the first go-theme.
        waitUntil { grid.childCount > 1 }
        grid.getChildAt(index).performClick()
        waitUntil { true }
    }

    /**
     * Returns an edit step that taps the tag whose name starts with name in the locality filter's
     * tag list.
     */
    private fun tag(name: String): (Activity) -> Unit = { tap(it, R.id.activity_locality_filter_tags, R.id.item_tag_name, name) }
    /**
     * An edit step that resets the filter from the filter screen's own toolbar.
     */
    private val reset: (Activity) -> Unit = { menu(R.id.menu_reset, it.window.decorView) }

    @Test
    fun homeShowsThemesWithCampingFirstPromotedEventsAndTiles() {
        val grid = v<ViewGroup>(R.id.fragment_generic_go_theme_categories_grid)
        waitUntil { grid.childCount > 1 }
        // The first id-less text in each card gives its label: camping comes first, then the three
        // go-themes of the stub data.
        assertEquals(listOf(app.getString(R.string.label_camping_lower), "Hrady Slovenska", "Leto na bicykli", "Festivalové leto"),
            grid.children.map { texts(it, View.NO_ID).first() }.toList())

        val pager = v<ViewPager2>(R.id.fragment_generic_promoted_events_view_pager)
        // The adapter holds two items but only one page is shown, so texts sees a single title.
        waitUntil { pager.adapter!!.itemCount == 2 && texts(pager).isNotEmpty() }
        assertEquals(listOf("Jánošíkove dni"), texts(pager))
        assertTrue(v<View>(R.id.fragment_generic_promoted_events_dot_nav).isVisible)
        v<View>(R.id.teaser_favorite, pager).performClick()
        // Tapping favourite on the promoted event raises an alert dialog among Home's child
        // fragments.
        waitUntil { screen().childFragmentManager.fragments.any { it is AlertDialogFragment } }

        for (tile in listOf(R.id.fragment_generic_nav_attractions, R.id.fragment_generic_nav_events, R.id.fragment_generic_nav_area_map,
                R.id.fragment_generic_nav_stories, R.id.fragment_generic_nav_tracks)) assertTrue(v<View>(tile).isShown)
        // The AR tile stays hidden while the device lacks the AR camera feature.
        assertFalse(v<View>(R.id.fragment_generic_nav_ar).isVisible)
        shadowOf(app.packageManager).setSystemFeature("android.hardware.camera.ar", true)
        // The tile shows only after Home is left for stories and reopened, so the feature set
        // above takes effect on the way back.
        click(R.id.fragment_generic_nav_stories)
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { v<View>(R.id.fragment_generic_nav_ar).isVisible }
    }

    @Test
    fun chosenLocalityIsSavedAndFiltersTheLists() {
        click(R.id.fragment_generic_nav_location)
        // The choice is stored in preferences and shown in Home's location label.
        pickVillage(main, "Terchová")
        assertEquals("Terchová", AppPreferences.getLocality(app).name)
        assertEquals("Terchová", v<TextView>(R.id.fragment_generic_location_name).text.toString())

        click(R.id.fragment_generic_nav_events)
        // With Terchová picked, the events list holds only two of the four events the unfiltered
        // list shows.
        shows(R.id.fragment_events_list_recycler, "Jánošíkove dni", "Noc na Budatínskom hrade")

        main.onBackPressedDispatcher.onBackPressed()
        click(R.id.fragment_generic_nav_location)
        val picker = opened()
        // The whole-country choice stores a locality with id 0, and Home shows the whole-Slovakia
        // label.
        picker.findViewById<View>(R.id.activity_select_village_all).performClick()
        returns(picker)
        assertEquals(0, AppPreferences.getLocality(app).id)
        assertEquals(app.getString(R.string.label_whole_slovakia_lower), v<TextView>(R.id.fragment_generic_location_name).text.toString())
    }

    @Test
    fun goThemeDetailShowsItsTabsAndFilter() {
        // Card 1 opens a go-theme whose places tab lists two castles; it has an events tab but no
        // tracks tab.
        openGoTheme(1)
        shows(R.id.fragment_detail_go_theme_place_list, "Budatínsky hrad", "Bratislavský hrad")
        assertTrue(v<View>(R.id.fragment_detail_go_theme_tabs_events).isVisible)
        assertFalse(v<View>(R.id.fragment_detail_go_theme_tabs_tracks).isVisible)
        click(R.id.fragment_detail_go_theme_tabs_events)
        shows(R.id.fragment_detail_go_theme_event_list, "Noc na Budatínskom hrade")

        // Inside the filter screen the position row opens the village picker, whose result returns
        // to the filter screen before it is confirmed.
        filter { v<View>(R.id.activity_locality_filter_position, it.window.decorView).performClick(); pickVillage(it, "Bratislava") }
        shows(R.id.fragment_detail_go_theme_place_list, "Bratislavský hrad")
        // Narrowed to Bratislava, one castle remains and the events tab is hidden; Poprad leaves
        // nothing, so the empty message shows.
        assertFalse(v<View>(R.id.fragment_detail_go_theme_tabs_events).isVisible)
        filter { v<View>(R.id.activity_locality_filter_position, it.window.decorView).performClick(); pickVillage(it, "Poprad") }
        assertEquals(app.getString(R.string.message_records_empty), shownMessage(R.id.fragment_detail_go_theme_message))
    }

    @Test
    fun attractionsShowItsCarouselsAndMoreOpensTheList() {
        // Setting the selected item drives the bottom navigation as a tap would, opening the
        // attractions screen.
        main.findViewById<BottomNavigationView>(R.id.activity_main_bottom_navigation).selectedItemId = R.id.menu_attractions
        shows(R.id.fragment_attractions_places_for_trip, "Budatínsky hrad", "Jánošíkove diery", "Bratislavský hrad", "Štrbské pleso")
        shows(R.id.fragment_attractions_events, "Jánošíkove dni", "Kultúrne leto na hrade", "Tatranský cyklomaratón", "Noc na Budatínskom hrade")
        // In these carousel teasers the second subtitle is present but empty for all four events,
        // while the events list fills it with places.
        assertEquals(listOf("", "", "", ""), texts(v(R.id.fragment_attractions_events), R.id.teaser_subtitle_start2))
        shows(R.id.fragment_attractions_tracks, "Okolo Vrátnej", "Dunajská hrádza", "Podtatranská cyklomagistrála")
        shows(R.id.fragment_attractions_gastronomy, "Koliba pod Vŕškom")
        shows(R.id.fragment_attractions_accommodations, "Penzión pod Rozsutcom ***")
        shows(R.id.fragment_attractions_civic_amenities, "Informačné centrum Poprad")
        // Show more on gastronomy opens the full places list under the gastronomy title.
        click(R.id.fragment_attractions_gastronomy_show_more)
        assertEquals(app.getString(R.string.title_gastronomy), v<Toolbar>(R.id.toolbar).title)
        shows(R.id.fragment_places_list_recycler, "Koliba pod Vŕškom")
    }

    @Test
    fun placesListFilterNarrowsAndResetRestores() {
        click(R.id.fragment_generic_nav_attractions)
        click(R.id.fragment_attractions_places_for_trip_show_more)
        shows(R.id.fragment_places_list_recycler, "Budatínsky hrad", "Jánošíkove diery", "Bratislavský hrad", "Štrbské pleso")
        // The Výhľad tag leaves three of the four places, and reset brings all four back.
        filter(tag("Výhľad"))
        shows(R.id.fragment_places_list_recycler, "Jánošíkove diery", "Bratislavský hrad", "Štrbské pleso")
        filter(reset)
        shows(R.id.fragment_places_list_recycler, "Budatínsky hrad", "Jánošíkove diery", "Bratislavský hrad", "Štrbské pleso")
    }

    @Test
    fun eventsListFilterNarrowsAndShowsEmptyMessage() {
        click(R.id.fragment_generic_nav_events)
        shows(R.id.fragment_events_list_recycler, "Jánošíkove dni", "Kultúrne leto na hrade", "Tatranský cyklomaratón", "Noc na Budatínskom hrade")
        val list = v<View>(R.id.fragment_events_list_recycler)
        val range = Regex("""\d+/\d+/\d+ - \d+/\d+/\d+""")
        // The first two events show a date range in the first subtitle and the third a single
        // date; the fourth is only checked not to be a range.
        assertEquals(listOf(true, true, false, false), texts(list, R.id.teaser_subtitle_start1).map { range.matches(it) })
        assertTrue(Regex("""\d+/\d+/\d+""").matches(texts(list, R.id.teaser_subtitle_start1)[2]))
        // The second subtitle holds each event's place, in list order.
        assertEquals(listOf("Terchová", "Bratislava", "Štrba", "Žilina"), texts(list, R.id.teaser_subtitle_start2))
        filter(tag("Cyklo"))
        shows(R.id.fragment_events_list_recycler, "Tatranský cyklomaratón")
        // Tapping both tags in the filter leaves no event, so the empty message shows.
        filter { tag("Cyklo")(it); tag("GoCamping")(it) }
        assertEquals(app.getString(R.string.message_records_empty), shownMessage(R.id.fragment_events_list_message))
    }

    @Test
    fun tracksListFilterNarrowsAndResetRestores() {
        click(R.id.fragment_generic_nav_tracks)
        shows(R.id.fragment_tracks_list_recycler, "Okolo Vrátnej", "Dunajská hrádza", "Podtatranská cyklomagistrála")
        filter(tag("Rodina s deťmi"))
        shows(R.id.fragment_tracks_list_recycler, "Dunajská hrádza")
        filter(reset)
        shows(R.id.fragment_tracks_list_recycler, "Okolo Vrátnej", "Dunajská hrádza", "Podtatranská cyklomagistrála")
    }

    @Test
    fun campingCardOpensCaravansWithTheirCarouselsAndFilteredLists() {
        openGoTheme(0)
        shows(R.id.fragment_caravans_campings, "Autocamping Belá ***")
        shows(R.id.fragment_caravans_stellplatze, "Stellplatz Štrbské Pleso")
        shows(R.id.fragment_caravans_shops, "Karavan servis Žilina")
        shows(R.id.fragment_caravans_services, "Karavan servis Žilina")
        shows(R.id.fragment_caravans_rentals, "Požičovňa obytných áut Dunaj")
        shows(R.id.fragment_caravans_parkings, "Parkovisko pre karavany Poprad")
        click(R.id.fragment_caravans_campings_show_more)
        shows(R.id.fragment_caravans_list_recycler, "Autocamping Belá ***")
        filter {
            // After tapping the camping and stellplatz options, only the stellplatz remains in the
            // list.
            v<View>(R.id.activity_caravans_filter_camping, it.window.decorView).performClick()
            v<View>(R.id.activity_caravans_filter_stellplatz, it.window.decorView).performClick()
        }
        shows(R.id.fragment_caravans_list_recycler, "Stellplatz Štrbské Pleso")
        // Filtering by the name Belá leaves nothing, so the empty message shows.
        filter { v<EditText>(R.id.activity_caravans_filter_name, it.window.decorView).setText("Belá") }
        assertEquals(app.getString(R.string.message_records_empty), shownMessage(R.id.fragment_caravans_list_message))
    }

    @Test
    fun storiesShowArticlesAndPhotostoriesWithTheirFilteredLists() {
        click(R.id.fragment_generic_nav_stories)
        shows(R.id.fragment_stories_articles, "Päť hradov na jeden víkend", "Cyklotrasy pri Dunaji")
        shows(R.id.fragment_stories_gocamping_articles, "Prvýkrát s karavanom po Slovensku")
        shows(R.id.fragment_stories_photostories, "Ráno na Štrbskom plese", "Jeseň v Malej Fatre")
        // Adding a photostory shows an alert dialog among the stories fragment's children.
        menu(R.id.menu_add_photostory)
        waitUntil { screen().childFragmentManager.fragments.any { it is AlertDialogFragment } }

        click(R.id.fragment_stories_articles_show_more)
        // The full articles list orders the two articles the other way round from the stories
        // carousel.
        shows(R.id.fragment_articles_list_recycler, "Cyklotrasy pri Dunaji", "Päť hradov na jeden víkend")
        filter { v<EditText>(R.id.activity_articles_filter_name, it.window.decorView).setText("hrad") }
        shows(R.id.fragment_articles_list_recycler, "Päť hradov na jeden víkend")
        main.onBackPressedDispatcher.onBackPressed()

        // The mine option needs a stored user; none of the stub photostories match this one, so
        // the list is empty.
        AppPreferences.setUser(app, AppPreferences.User(2, "Peter", "Servis", "servis@example.sk"))
        click(R.id.fragment_stories_photostories_show_more)
        shows(R.id.fragment_photostories_list_recycler, "Ráno na Štrbskom plese", "Jeseň v Malej Fatre")
        filter { v<View>(R.id.activity_photostories_filter_mine, it.window.decorView).performClick() }
        assertEquals(app.getString(R.string.message_records_empty), shownMessage(R.id.fragment_photostories_list_message))
        // Clears the stored user again once the check is done.
        AppPreferences.logOutUser(app)
    }
}
