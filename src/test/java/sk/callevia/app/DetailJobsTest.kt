package sk.callevia.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
    var mark = 0
    val app get() = RuntimeEnvironment.getApplication()

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun settle() = repeat(20) { waitUntil { true }; Thread.sleep(100) }

    private fun dump(a: FragmentActivity, what: String) {
        settle()
        println("== $what: " + a.supportFragmentManager.fragments + " " + a.supportFragmentManager.fragments.map { it.childFragmentManager.fragments })
        println(texts(a.window.decorView))
        println(server.requests.drop(mark).map { it.method + " " + it.path + " " + it.query.filterKeys { it != "properties" && it != "host" } })
        mark = server.requests.size
        var i: Intent? = shadowOf(app).nextStartedActivity
        while (i != null) { println("STARTED " + i + " " + i.extras?.keySet()?.map { k -> k + "=" + i!!.extras!!.get(k) }); i = shadowOf(app).nextStartedActivity }
    }

    private fun click(a: Activity, name: String) {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val v = a.findViewById<View>(id)
        if (v == null) { println("NO VIEW $name"); return }
        println("click $name shown=${v.isShown}")
        v.performClick()
    }

    private fun open(intent: Intent): GenericDetailActivity {
        server
        val a = Robolectric.buildActivity(GenericDetailActivity::class.java, intent).setup().get()
        dump(a, "open")
        return a
    }

    @Test fun event() {
        sk.callevia.app.core.AppPreferences.setUser(app, sk.callevia.app.core.AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))
        val a = open(AppIntentUtils.createGenericEventIntent(app, 1, "E"))
        val rv = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_event_detail_date_buttons)
        println("dates " + rv.adapter?.itemCount + " " + rv.childCount)
        rv.getChildAt(1)?.performClick(); dump(a, "date2")
        for (b in listOf("fragment_event_detail_attend_button", "fragment_event_detail_attend_button", "fragment_event_detail_buy_ticket")) { click(a, b); dump(a, b) }
        val f = a.supportFragmentManager.fragments[0].childFragmentManager.fragments.last()
        println("dialog $f")
        (f as? androidx.fragment.app.DialogFragment)?.dialog?.let { (it as androidx.appcompat.app.AlertDialog).getButton(-1).performClick() }
        dump(a, "terms ok")
        click(a, "fragment_event_detail_select_cycling_track"); dump(a, "tracks")
        click(a, "menu_map"); dump(a, "map")
        a.onBackPressed(); a.onBackPressed(); settle()
        click(a, "fragment_event_detail_rating"); settle()
        val sheet = a.supportFragmentManager.fragments[0].childFragmentManager.fragments.last() as androidx.fragment.app.DialogFragment
        val bar = sheet.dialog!!.findViewById<android.widget.RatingBar>(R.id.dialog_bottom_sheet_rating_bar)
        println("bar $bar")
        shadowOf(bar).onRatingBarChangeListener.onRatingChanged(bar, 4f, true)
        dump(a, "rated")
        click(a, "fragment_event_detail_comment"); dump(a, "comment")
    }

    @Test fun event3() {
        val a = open(AppIntentUtils.createGenericEventIntent(app, 3, "E"))
        click(a, "fragment_event_detail_search_poi"); dump(a, "searchpoi")
    }

    @Test fun place() {
        val a = open(AppIntentUtils.createGenericPlaceIntent(app, 1, "P"))
        for (b in listOf("menu_favorite", "menu_share", "button_navigate", "fragment_place_detail_show_more", "fragment_place_detail_knowledge_poi_game", "fragment_place_detail_mini_pois_play")) { click(a, b); dump(a, b) }
        for (b in listOf("button_opening_hours", "button_contact", "button_nearby", "fragment_place_detail_poi")) { click(a, b); dump(a, b); a.onBackPressed(); settle() }
        click(a, "fragment_place_detail_rating"); dump(a, "rating")
    }
}
