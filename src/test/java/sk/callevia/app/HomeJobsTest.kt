package sk.callevia.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.fragment.GenericFragment

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @Test
    fun smoke() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        assertTrue(activity.supportFragmentManager.fragments.first() is GenericFragment)
    }
}
