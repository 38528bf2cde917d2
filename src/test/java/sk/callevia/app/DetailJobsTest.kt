package sk.callevia.app

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.util.AppIntentUtils

@RunWith(RobolectricTestRunner::class)
class DetailJobsTest {

    private fun open(intent: Intent) {
        val c = Robolectric.buildActivity(GenericDetailActivity::class.java, intent).setup()
        waitUntil(3000) { false.also { } ; true }
        Thread.sleep(2000)
        waitUntil { true }
        println("OK " + c.get().supportFragmentManager.fragments)
    }

    @Test fun place() = open(AppIntentUtils.createGenericPlaceIntent(RuntimeEnvironment.getApplication(), 1, "P"))
    @Test fun event() = open(AppIntentUtils.createGenericEventIntent(RuntimeEnvironment.getApplication(), 1, "E"))
    @Test fun caravan() = open(AppIntentUtils.createGenericCaravanIntent(RuntimeEnvironment.getApplication(), 1, "C"))
    @Test fun track() = open(AppIntentUtils.createGenericTrackIntent(RuntimeEnvironment.getApplication(), 1, "T"))
    @Test fun article() = open(AppIntentUtils.createGenericArticleIntent(RuntimeEnvironment.getApplication(), 1, "A"))
}
