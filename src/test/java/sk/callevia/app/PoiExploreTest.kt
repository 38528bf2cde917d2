package sk.callevia.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sk.callevia.app.ui.MainActivity
import sk.callevia.common.data.callevia.model.Block
import sk.callevia.common.data.callevia.model.BlockParam
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.Place

@RunWith(RobolectricTestRunner::class)
class PoiExploreTest {
    companion object { @org.junit.BeforeClass @JvmStatic fun server() { sk.callevia.common.LocalStubServer.start() } }
    private fun texts(view: View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is android.widget.TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }
    private fun settle() { repeat(20) { idle(); Thread.sleep(100) } }
    private lateinit var activity: MainActivity

    private fun step(name: String, block: () -> Unit) {
        try { block(); println("STEP OK $name") } catch (t: Throwable) {
            println("STEP FAIL $name"); t.printStackTrace(System.out)
        }
    }
    private fun current(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)!!
    private fun idle() { shadowOf(android.os.Looper.getMainLooper()).idle() }
    private fun click(id: Int) { current().requireView().findViewById<View>(id).performClick(); idle() }
    private fun next(): Intent? = shadowOf(activity.application).nextStartedActivity
    private fun back() { activity.onBackPressedDispatcher.onBackPressed(); idle() }
    private fun runActivity(intent: Intent?): Activity? {
        println("INTENT $intent ${intent?.extras?.keySet()}")
        if (intent == null) return null
        @Suppress("UNCHECKED_CAST")
        val c = Class.forName(intent.component!!.className) as Class<Activity>
        val a = Robolectric.buildActivity(c, intent).setup().get()
        idle()
        println("RAN ${a.javaClass.simpleName}")
        val tb = a.findViewById<Toolbar>(R.id.toolbar)
        if (tb != null) for (i in 0 until tb.menu.size()) println("  menu ${tb.menu.getItem(i).title}")
        return a
    }

    @Test
    fun explore() {
        ShadowLog.stream = System.out
        step("main") { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get(); idle() }
        step("poi tab") { activity.findViewById<View>(R.id.menu_poi).performClick(); settle(); println("CUR ${current()}"); println("TEXTS " + texts(current().requireView())) }
        step("more filter") { click(R.id.fragment_poi_show_more); settle(); println("LIST " + texts(current().requireView())); current().requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_filter, 0); idle(); val a = runActivity(next()); settle(); if (a != null) println("FILTER " + texts(a.window.decorView)); back() }
        step("play more") { click(R.id.fragment_play_poi_show_more); settle(); println("PLAY " + texts(current().requireView())); back() }
        step("edu more") { click(R.id.fragment_education_poi_show_more); settle(); println("EDU " + texts(current().requireView())); back() }
        step("scan") {
            click(R.id.fragment_poi_scan_button)
            val r = shadowOf(activity).nextStartedActivityForResult
            println("SCAN ${r?.intent}")
            shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "https://travelportal.example/poi/226?x=1"))
            idle()
            println("WEB ${next()}")
        }
        step("number") {
            click(R.id.fragment_poi_enter_button)
            val d = current().childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
                ?: activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().first()
            println("DIALOG $d")
            val dlg = d.dialog!!
            dlg.findViewById<EditText>(sk.callevia.common.R.id.dialog_single_edit_text_input)?.setText("0")
            (dlg as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        step("what") { click(R.id.fragment_poi_what_button); println("CUR ${current()}"); back() }
        step("more") { click(R.id.fragment_poi_show_more); println("CUR ${current()}"); back() }
        val block = Block<BlockParam>(id = 1, name = "Question", isPublished = true, params = listOf(BlockParam(value = "<b>What?</b>")))
        val mini = PoiMini(id = 3, poiId = 12, name = "Mini", latitude = 48.1, longitude = 17.1)
        val poi = Poi(id = 1, poiId = 12, place = Place(id = 5, name = "Castle"), poiMinis = listOf(mini), blocks = listOf(block))
        step("detail") {
            current().parentFragmentManager.beginTransaction().replace(R.id.activity_main_fragment, sk.callevia.app.ui.fragment.PoiDetailFragment.newInstance(poi, -1, true)).addToBackStack(null).commit()
            idle(); println("CUR ${current()}"); settle(); println("DETAIL " + texts(current().requireView()))
            click(R.id.fragment_poi_detail_show_more); settle(); println("SHOWMORE ${current()} " + texts(current().requireView())); back()
            click(R.id.fragment_poi_detail_knowledge_poi_game)
            runActivity(next())
            click(R.id.fragment_poi_detail_mini_pois_play)
            runActivity(next())
        }
        step("minis") {
            current().parentFragmentManager.beginTransaction().replace(R.id.activity_main_fragment, sk.callevia.app.ui.fragment.PlaceDetailFragment.newInstance(2, "JD")).addToBackStack(null).commit()
            settle(); click(R.id.fragment_place_detail_poi); settle()
            println("MINIS ${current()} " + texts(current().requireView()))
            current().requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_play_pois, 0); idle()
            println("PLAYMINI " + next())
        }
        step("ar") { sk.callevia.app.ui.util.AppIntentUtils.openPoisAr(activity); runActivity(next()) }
        step("searchPoi") {
            sk.callevia.app.ui.util.AppIntentUtils.searchPoi(activity, listOf(), listOf(Place(id = 5, name = "Castle", latitude = 48.0, longitude = 17.0, pois = listOf(poi))))
            runActivity(next())
        }
        step("whatIsPoi") { sk.callevia.common.ui.util.IntentUtils.openWhatIsPoi(activity); runActivity(next()) }
    }
}
