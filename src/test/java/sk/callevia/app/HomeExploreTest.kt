package sk.callevia.app

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sk.callevia.app.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class HomeExploreTest {
    private lateinit var activity: MainActivity
    private val errors = mutableListOf<String>()

    private fun step(name: String, block: () -> Unit) {
        try { block(); println("STEP OK $name") } catch (t: Throwable) {
            errors += name; println("STEP FAIL $name"); t.printStackTrace(System.out)
        }
    }
    private fun current(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)!!
    private fun idle() { shadowOf(android.os.Looper.getMainLooper()).idle() }
    private fun click(id: Int) { current().requireView().findViewById<View>(id).performClick(); idle() }
    private fun menu(id: Int) { current().requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0); idle() }
    private fun next(): Intent? = shadowOf(activity.application).nextStartedActivity
    private fun back() { activity.onBackPressedDispatcher.onBackPressed(); idle() }
    private fun runActivity(intent: Intent?) {
        println("INTENT $intent ${intent?.extras?.keySet()}")
        if (intent == null) return
        @Suppress("UNCHECKED_CAST")
        val c = Class.forName(intent.component!!.className) as Class<Activity>
        val a = Robolectric.buildActivity(c, intent).setup().get()
        idle()
        println("RAN ${a.javaClass.simpleName}")
        val tb = a.findViewById<Toolbar>(R.id.toolbar)
        if (tb != null) for (i in 0 until tb.menu.size()) println("  menu ${tb.menu.getItem(i).title}")
    }

    @Test
    fun explore() {
        step("main") { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get(); idle(); println("CUR ${current()}") }
        step("home search") { menu(R.id.menu_search); runActivity(next()) }
        step("home location") { click(R.id.fragment_generic_nav_location); runActivity(next()) }
        step("attractions") { click(R.id.fragment_generic_nav_attractions); println("CUR ${current()}") }
        for (b in listOf(R.id.fragment_attractions_places_for_trip_show_more, R.id.fragment_attractions_events_show_more, R.id.fragment_attractions_tracks_show_more, R.id.fragment_attractions_gastronomy_show_more)) {
            step("attr more $b") { click(b); println("CUR ${current()}"); menu(R.id.menu_filter); runActivity(next()); back() }
        }
        step("back home") { back(); println("CUR ${current()}") }
        step("events tile") { click(R.id.fragment_generic_nav_events); println("CUR ${current()}"); menu(R.id.menu_filter); runActivity(next()); back() }
        step("tracks tile") { click(R.id.fragment_generic_nav_tracks); println("CUR ${current()}"); menu(R.id.menu_filter); runActivity(next()); back() }
        step("stories tile") { click(R.id.fragment_generic_nav_stories); println("CUR ${current()}"); menu(R.id.menu_add_photostory); println("DIALOGS ${current().childFragmentManager.fragments}") }
        for (b in listOf(R.id.fragment_stories_articles_show_more, R.id.fragment_stories_photostories_show_more)) {
            step("stories more $b") { click(b); println("CUR ${current()}"); menu(R.id.menu_filter); runActivity(next()); back() }
        }
        step("back home2") { back(); println("CUR ${current()}") }
        step("camping card") {
            val grid = current().requireView().findViewById<android.view.ViewGroup>(R.id.fragment_generic_go_theme_categories_grid)
            println("GRID ${grid.childCount}"); grid.getChildAt(0).performClick(); idle(); println("CUR ${current()}")
        }
        for (b in listOf(R.id.fragment_caravans_campings_show_more, R.id.fragment_caravans_shops_show_more, R.id.fragment_caravans_rentals_show_more, R.id.fragment_caravans_services_show_more, R.id.fragment_caravans_parkings_show_more)) {
            step("caravans more $b") { click(b); println("CUR ${current()}"); menu(R.id.menu_filter); runActivity(next()); back() }
        }
        step("attractions tab") { back(); activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.activity_main_bottom_navigation).selectedItemId = R.id.menu_attractions; idle(); println("CUR ${current()}") }
        println("ERRORS $errors")
    }
}
