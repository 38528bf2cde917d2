package sk.callevia.app

import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private fun settle() { Thread.sleep(1500); waitUntil { true } }
    private fun cur(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)

    @Test
    fun explore() {
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java, "sk.callevia.app.FacebookInitProvider")
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setUser(app, AppPreferences.User(1, "A", "B", "a@b.c", emptyList(), null, 5, "X1"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_account).performClick()
        settle()
        println("FRAG ${cur(main)}")
        for (id in listOf(R.id.fragment_account_favorite_button, R.id.fragment_account_photostories_button, R.id.fragment_account_tips_button,
            R.id.fragment_account_poi_button, R.id.fragment_account_tracks_button, R.id.fragment_account_history_button)) {
            try {
                main.findViewById<View>(id).performClick()
                settle()
                println("STEP ${main.resources.getResourceEntryName(id)} -> ${cur(main)}")
                main.onBackPressed()
                settle()
                println("BACK -> ${cur(main)}")
            } catch (e: Throwable) {
                println("STEPFAIL ${main.resources.getResourceEntryName(id)}: $e"); e.printStackTrace(System.out)
            }
        }
        main.findViewById<View>(R.id.fragment_account_recharge_redeem_button).performClick()
        println("SCAN ${shadowOf(app).nextStartedActivity}")
    }
}
