/*
 * Checks that each bottom-navigation item puts its own fragment into the main container, resumes
 * it and marks itself selected. It also checks that Account, with nobody signed in, starts
 * sign-in, and that cancelling sign-in falls back to Home.
 */
package sk.callevia.app

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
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
import sk.callevia.common.LocalStubServer

@RunWith(RobolectricTestRunner::class)
class BottomNavigationTest {
    companion object {
        /**
         * Started once for the class, before any activity, because the main screen loads its data
         * from the stub server.
         */
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    @Test
    fun eachItemShowsItsFragmentAndAccountAsksToSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.activity_main_bottom_navigation)
        // A function rather than a value, because every tab switch puts a new fragment instance
        // into the container.
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)
        assertTrue(shown() is GenericFragment)
        // Home comes last, so the loop ends on the start tab, which the Account check later
        // expects to return to.
        for ((item, type) in listOf(
            R.id.menu_attractions to AttractionsFragment::class.java,
            R.id.menu_map to MapFragment::class.java,
            R.id.menu_poi to PoiFragment::class.java,
            R.id.menu_home to GenericFragment::class.java,
        )) {
            activity.findViewById<View>(item).performClick()
            // The fragment swap may complete after the click returns, so the test waits on the
            // fragment's class before asserting.
            waitUntil { shown()?.javaClass == type }
            assertTrue(shown()!!.isResumed)
            assertEquals(item, navigation.selectedItemId)
        }

        // nobody is signed in: Account opens sign-in, and cancelling it returns to Home
        activity.findViewById<View>(R.id.menu_account).performClick()
        val signIn = shadowOf(activity).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, signIn.component!!.className)
        // Hands MainActivity a cancelled result for the sign-in intent, as if the user closed
        // sign-in without signing in.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null)
        assertEquals(R.id.menu_home, navigation.selectedItemId)
        assertTrue(shown() is GenericFragment)
    }
}
