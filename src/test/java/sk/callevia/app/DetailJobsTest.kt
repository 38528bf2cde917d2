package sk.callevia.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.fragment.ArticleDetailFragment
import sk.callevia.app.ui.fragment.CaravanDetailFragment
import sk.callevia.app.ui.fragment.EventDetailFragment
import sk.callevia.app.ui.fragment.PlaceDetailFragment
import sk.callevia.app.ui.fragment.PoiDetailFragment
import sk.callevia.app.ui.fragment.TrackDetailFragment
import sk.callevia.app.ui.fragment.viewmodel.TrackMapFragmentViewModel
import sk.callevia.app.ui.fragment.viewmodel.TracksMapFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.LocalStubServer
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.RatingsActivity
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment

/**
 * Jobs 16-26: the detail screens, opened as GenericDetailActivity or MainActivity opens them, on
 * the data of the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class DetailJobsTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun Activity.shows(vararg text: String) = waitUntil { texts(window.decorView).containsAll(text.toList()) }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun open(intent: Intent): FragmentActivity =
        Robolectric.buildActivity(GenericDetailActivity::class.java, intent).setup().get()

    private fun FragmentActivity.screen() = supportFragmentManager.fragments.last()

    /** The requests "METHOD path" that [action] sent, once [done] holds. */
    private fun sent(action: () -> Unit, done: () -> Boolean): List<String> {
        val requests = LocalStubServer.start().requests
        val from = requests.size
        action()
        waitUntil(condition = done)
        return requests.toList().drop(from).map { "${it.method} ${it.path}" }
    }

    private fun started(): Intent = shadowOf(app).nextStartedActivity

    private fun FragmentActivity.dialog(): AlertDialog =
        (screen().childFragmentManager.fragments + supportFragmentManager.fragments)
            .filterIsInstance<AlertDialogFragment>().last().dialog as AlertDialog

    /** Picks [stars] in the rating sheet that the fragment shows. */
    private fun FragmentActivity.rate(stars: Int) {
        val sheet = screen().childFragmentManager.fragments.last() as DialogFragment
        val bar = sheet.requireDialog().findViewById<RatingBar>(R.id.dialog_bottom_sheet_rating_bar)
        bar.onRatingBarChangeListener.onRatingChanged(bar, stars.toFloat(), true)
    }

    private fun signIn() = AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))

    @Test
    fun placeDetail() {
        val a = open(AppIntentUtils.createGenericPlaceIntent(app, 1, "Budatínsky hrad"))
        a.shows("Hrad na sútoku Váhu a Kysuce s expozíciou drotárstva.", "Weather forecast – Žilina", "Noc na Budatínskom hrade",
            "Mini POIs (2)", "Hradná veža", "Knowledge game", "Closed", "Contact", "Nearby", "Navigate", "Gallery")

        a.click(R.id.menu_favorite)
        a.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("sk.callevia.app.ui.SignInActivity", started().component!!.className)
        a.click(R.id.menu_share)
        assertTrue(started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("places/1"))
        a.click(R.id.button_navigate)
        assertEquals("geo:49.2345,18.7416?q=49.2345,18.7416", started().dataString)
        a.click(R.id.button_gallery)
        assertTrue(started().dataString!!.endsWith("images/places/budatin-1.jpg"))
        a.click(R.id.fragment_place_detail_knowledge_poi_game)
        assertEquals("sk.callevia.common.ui.PoiGameActivity", started().component!!.className)
        a.click(R.id.fragment_place_detail_show_more)
        val info = Robolectric.buildActivity(sk.callevia.common.ui.DetailInfoActivity::class.java, started()).setup().get()
        info.shows("História")
        assertTrue(texts(info.window.decorView).any { it.contains("Walk, Car, Bus") })

        a.click(R.id.button_opening_hours)
        a.shows("Tuesday – Sunday (April – October): 10:00 – 17:00")
        a.onBackPressed()
        a.click(R.id.button_contact)
        a.shows("+421 41 500 0000")
        a.click(R.id.fragment_contact_phone)
        assertEquals("tel:%2B421%2041%20500%200000", started().dataString)
        a.onBackPressed()
        a.click(R.id.fragment_place_detail_poi)
        a.shows("POI no. 101 with mini POIs", "Park pri hrade")

        val place2 = open(AppIntentUtils.createGenericPlaceIntent(app, 2, ""))
        place2.shows("Okolo Vrátnej", "Jeseň v Malej Fatre")
    }
}
