package sk.callevia.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.stub.StubServer

@RunWith(RobolectricTestRunner::class)
class DetailJobsTest {
    companion object {
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("callevia.host", "http://127.0.0.1:${it.port}/") }
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun open(intent: Intent) {
        server
        val c = Robolectric.buildActivity(GenericDetailActivity::class.java, intent).setup()
        repeat(30) { waitUntil { true }; Thread.sleep(100) }
        println("OK " + c.get().supportFragmentManager.fragments)
        println(texts(c.get().window.decorView))
        println(server.requests.map { it.method + " " + it.path + " " + it.query })
        server.requests.clear()
    }

    @Test fun place() = open(AppIntentUtils.createGenericPlaceIntent(RuntimeEnvironment.getApplication(), 1, "P"))
    @Test fun event() = open(AppIntentUtils.createGenericEventIntent(RuntimeEnvironment.getApplication(), 1, "E"))
    @Test fun caravan() = open(AppIntentUtils.createGenericCaravanIntent(RuntimeEnvironment.getApplication(), 1, "C"))
    @Test fun track() = open(AppIntentUtils.createGenericTrackIntent(RuntimeEnvironment.getApplication(), 1, "T"))
    @Test fun article() = open(AppIntentUtils.createGenericArticleIntent(RuntimeEnvironment.getApplication(), 1, "A"))
}
