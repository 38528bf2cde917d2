package sk.callevia.app

import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.SignInActivity
import sk.callevia.app.ui.fragment.AttractionsFragment
import sk.callevia.app.ui.fragment.GenericFragment
import sk.callevia.app.ui.fragment.MapFragment
import sk.callevia.app.ui.fragment.PoiFragment

@RunWith(RobolectricTestRunner::class)
class BottomNavigationTest {
    @Test
    fun eachItemShowsItsFragmentAndAccountAsksToSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.activity_main_bottom_navigation)
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)
        assertTrue(shown() is GenericFragment)
        for ((item, type) in listOf(
            R.id.menu_attractions to AttractionsFragment::class.java,
            R.id.menu_map to MapFragment::class.java,
            R.id.menu_poi to PoiFragment::class.java,
            R.id.menu_home to GenericFragment::class.java,
        )) {
            activity.findViewById<android.view.View>(item).performClick()
            waitUntil { shown()?.javaClass == type }
            assertTrue(shown()!!.isResumed)
            assertEquals(item, navigation.selectedItemId)
        }
        activity.findViewById<android.view.View>(R.id.menu_account).performClick()
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
