/*
 * Opens each detail screen (place, event, caravan, article, track, photostory and the generic
 * router) through the same intents the app builds, and checks the texts it shows, the intents it
 * starts and the writes it sends to the stub server. Helpers share one pattern: act through a
 * click or a listener, drain the main looper, then wait for a visible result. Activities started
 * by the app are never launched automatically; the test takes each intent from the application's
 * shadow and builds the next activity itself. `sent` is the write check: it slices the server's
 * request log taken before and after one action.
 */
package sk.callevia.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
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
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.DetailInfoActivity
import sk.callevia.common.ui.EditRatingActivity
import sk.callevia.common.ui.RatingsActivity
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment

/**
 * Jobs 16-26: the detail screens, opened as GenericDetailActivity or MainActivity opens them, on
 * the data of the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class DetailJobsTest {

    companion object {
        /**
         * Started once before any test in the class; every screen here loads its data from the
         * stub server.
         */
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    /**
     * A getter, so each use reads the current test's application, because Robolectric creates a
     * fresh one for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper, so work posted by a click has finished before the
     * next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Passes only when all the given texts are visible at the same time, in any order. Because it
     * waits, data that arrives later from the server can still be matched.
     */
    private fun Activity.shows(vararg text: String) = waitUntil { shownTexts(window.decorView).containsAll(text.toList()) }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * setup() drives the activity to resumed, so the detail fragment chosen from the intent is
     * created and attached before the test uses it.
     */
    private fun open(intent: Intent): FragmentActivity =
        Robolectric.buildActivity(GenericDetailActivity::class.java, intent).setup().get()

    /**
     * The newest fragment in the activity's manager, which is the screen on top after navigating
     * within the same activity.
     */
    private fun FragmentActivity.screen() = supportFragmentManager.fragments.last()

    /**
     * The changes "METHOD path" that [action] sent, once [done] holds; reads and the visit and log
     * posts that screens send in the background are left out.
     */
    private fun sent(action: () -> Unit, done: () -> Boolean): List<String> {
        // The log length is taken before the action, so only requests made from then on count.
        val requests = LocalStubServer.start().requests
        val from = requests.size
        action()
        waitUntil(condition = done)
        // toList() snapshots the log, because the server can keep appending while the list is
        // read. Reads and the visit and log posts are dropped. If a rating screen posts a rating
        // and also refetches its data, the result is ["POST /v1/ratings"].
        return requests.toList().drop(from).filter { it.method != "GET" && it.path !in setOf("/v1/mobile-visits", "/v1/mobile-logs") }
            .map { "${it.method} ${it.path}" }
    }

    /**
     * Pops the oldest intent started through the application and not yet read, so each call uses
     * up one intent. If none is pending it returns null, and the callers' !! then fails.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /** Clicks the positive button of the alert dialog shown last, and returns its message. */
    private fun FragmentActivity.confirm(): String? {
        // Searches both the current screen's child fragments and the activity's fragments, so a
        // dialog shown from either one is found. last() takes the newest dialog and throws if
        // there is none.
        val dialog = (screen().childFragmentManager.fragments + supportFragmentManager.fragments)
            .filterIsInstance<AlertDialogFragment>().last().dialog as AlertDialog
        // The message is read before the click, because the positive button dismisses the dialog.
        val message = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return message
    }

    /** Picks [stars] in the rating sheet that the fragment shows. */
    private fun FragmentActivity.rate(stars: Int) {
        // Assumes the rating sheet is the newest child fragment of the current screen.
        val sheet = screen().childFragmentManager.fragments.last() as DialogFragment
        val bar = sheet.requireDialog().findViewById<RatingBar>(R.id.dialog_bottom_sheet_rating_bar)
        // Calls the listener directly with fromUser = true, as a touch would. Setting the rating
        // from code would report fromUser = false.
        bar.onRatingBarChangeListener.onRatingChanged(bar, stars.toFloat(), true)
    }

    private fun Activity.find(text: String): View = findText(window.decorView, text)!!

    /**
     * A depth-first search that returns the first TextView whose whole text equals the given one.
     * A partial text never matches.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The list item that shows [text]. */
    private fun Activity.item(text: String): View {
        var view = find(text)
        // Climbs from the text view up to the direct child of the RecyclerView, which is the row.
        // Without a RecyclerView ancestor, the cast throws once the parent is no longer a View.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /**
     * Stores a user with id 1 in preferences, so screens opened afterwards act as signed in.
     */
    private fun signIn() = AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))

    @Test
    fun placeDetail() {
        val a = open(AppIntentUtils.createGenericPlaceIntent(app, 1, "Budatínsky hrad"))
        a.shows("Hrad na sútoku Váhu a Kysuce s expozíciou drotárstva.", "Weather forecast – Žilina", "Noc na Budatínskom hrade",
            "Mini POIs (2)", "Hradná veža", "Knowledge game", "Closed", "Contact", "Nearby", "Navigate", "Gallery")

        // The favorite action asks for confirmation first, and in this test nobody is signed in,
        // so accepting it starts sign-in.
        a.click(R.id.menu_favorite)
        a.confirm()
        assertEquals("sk.callevia.app.ui.SignInActivity", started().component!!.className)
        a.click(R.id.menu_share)
        // Share starts a chooser, whose EXTRA_INTENT wraps the actual send intent carrying the
        // place's link.
        assertTrue(started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("places/1"))
        a.click(R.id.button_navigate)
        assertEquals("geo:49.2345,18.7416?q=49.2345,18.7416", started().dataString)
        a.click(R.id.button_gallery)
        assertTrue(started().dataString!!.endsWith("images/places/budatin-1.jpg"))
        a.click(R.id.fragment_place_detail_knowledge_poi_game)
        assertEquals("sk.callevia.common.ui.PoiGameActivity", started().component!!.className)
        a.click(R.id.fragment_place_detail_show_more)
        // Built from the intent that the show-more click started, because Robolectric does not
        // launch started activities by itself.
        val info = Robolectric.buildActivity(DetailInfoActivity::class.java, started()).setup().get()
        info.shows("História")
        assertTrue(shownTexts(info.window.decorView).any { it.contains("Walk, Car, Bus") })

        a.click(R.id.button_opening_hours)
        a.shows("Tuesday – Sunday (April – October): 10:00 – 17:00")
        // Opening hours and contact open inside the same activity; back returns to the place
        // detail before the next button.
        a.onBackPressed()
        a.click(R.id.button_contact)
        a.shows("+421 41 500 0000")
        a.click(R.id.fragment_contact_phone)
        // The tel URI holds the number URL-encoded: "+" becomes %2B and each space %20.
        assertEquals("tel:%2B421%2041%20500%200000", started().dataString)
        a.onBackPressed()
        a.click(R.id.fragment_place_detail_poi)
        a.shows("POI no. 101 with mini POIs", "Park pri hrade")

        // An empty title still gives a full screen, because the content comes from the id.
        val place2 = open(AppIntentUtils.createGenericPlaceIntent(app, 2, ""))
        place2.shows("Okolo Vrátnej", "Jeseň v Malej Fatre")
    }

    @Test
    fun eventDetail() {
        signIn()
        val a = open(AppIntentUtils.createGenericEventIntent(app, 1, "Jánošíkove dni"))
        // Builds the expected label from the app's plural resource, so the check follows its
        // strings for any count.
        val attending = { count: Int -> app.resources.getQuantityString(R.plurals.label_i_will_attend_attend_count, count, count) }
        a.shows("Folklórny festival s medzinárodnými súbormi.", "10 €", attending(1), "Buy ticket", "Choose a cycling track")

        // The third date button selects a day whose program shows a different entry.
        a.findViewById<RecyclerView>(R.id.fragment_event_detail_date_buttons).getChildAt(2).performClick()
        a.shows("Galaprogram")

        val attend = a.findViewById<TextView>(R.id.fragment_event_detail_attend_button)
        // User 1 starts out attending, so the label shows a count of 1. The first click deletes
        // attendee 1 and the label drops to 0; the second posts, and the label returns to 1.
        assertEquals(listOf("DELETE /v1/events/1/attendees/1"), sent({ attend.performClick() }) { attend.text == attending(0) })
        assertEquals(listOf("POST /v1/events/1/attendees"), sent({ attend.performClick() }) { attend.text == attending(1) })

        a.click(R.id.fragment_event_detail_buy_ticket)
        // The ticket link opens only after the dialog's notice is confirmed; confirm() returns
        // that notice.
        assertEquals("Vstupenky sa nevracajú.", a.confirm())
        assertTrue(started().dataString!!.endsWith("tickets/501"))

        val cycling = open(AppIntentUtils.createGenericEventIntent(app, 3, ""))
        cycling.shows("Search POIs")
        cycling.click(R.id.fragment_event_detail_search_poi)
        assertEquals("sk.callevia.app.ui.SearchPoiActivity", started().component!!.className)

        val exhibition = open(AppIntentUtils.createGenericEventIntent(app, 4, ""))
        exhibition.shows("Budatínsky hrad", "Karavan servis Žilina")
        exhibition.click(R.id.item_exhibitor_button)
        // The exhibitor button switches the fragment within the same activity instead of starting
        // a new one.
        assertTrue(exhibition.screen() is CaravanDetailFragment)
    }

    @Test
    fun caravanDetail() {
        val camping = open(AppIntentUtils.createGenericCaravanIntent(app, 1, "Autocamping Belá"))
        camping.shows("Kemp pri rieke v srdci Malej Fatry.", "Sprchy s teplou vodou", "Elektrická prípojka", "4 €", "Contact")
        camping.click(R.id.button_opening_hours)
        camping.shows("Monday – Sunday (May – September): 08:00 – 20:00")
        camping.onBackPressed()
        camping.click(R.id.button_contact)
        camping.shows("+421 41 500 0001", "kemp@example.sk")

        val shop = open(AppIntentUtils.createGenericCaravanIntent(app, 3, ""))
        shop.shows("Sale of caravan goods", "Service point", "Kontrola plynu", "30 mbar")
        shop.find("Sale of caravan goods").performClick()
        // Expanding both sections reveals the brand names checked next.
        shop.find("Service point").performClick()
        shop.shows("Thule", "Hymer")
        shop.find("open e-shop").performClick()
        assertEquals("https://shop.travelportal.example/", started().dataString)
    }

    @Test
    fun articleDetail() {
        val a = open(AppIntentUtils.createGenericArticleIntent(app, 1, ""))
        a.shows("Päť hradov na jeden víkend", "Mária Kováčová", "Sobota", "Oravský hrad a cesta späť cez Terchovú.", "Redakcia")

        a.click(R.id.fragment_article_detail_source)
        assertEquals("https://travelportal.example/sk/articles/1", started().dataString)
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Initialization is reported by hand with SUCCESS, so the TTS button then speaks.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        a.click(R.id.fragment_article_detail_tts)
        assertEquals("Trasa po hradoch Považia a Kysúc.", shadowOf(tts).lastSpokenText)

        a.find("Rodina s deťmi").performClick()
        idle()
        a.shows("Päť hradov na jeden víkend")
        // Tapping the audience label opens the article list inside the same activity.
        assertEquals("ArticlesListFragment", a.screen().javaClass.simpleName)
    }

    @Test
    fun trackDetail() {
        val a = open(AppIntentUtils.createGenericTrackIntent(app, 1, ""))
        a.shows("Horský okruh z Terchovej cez Biely Potok.", "Terchová – Terchová", "Jánošíkove diery", "Koliba pod Vŕškom",
            "19 km", "Weather forecast", "Mini POIs (1)", "Map", "This track is not official.")
        a.click(R.id.button_map)
        val map = a.screen()
        assertEquals("TrackMapFragment", map.javaClass.simpleName)
        // The map's places load after the fragment appears, so the test waits on the view model
        // rather than on the views.
        waitUntil { ViewModelProvider(map)[TrackMapFragmentViewModel::class.java].places.value!!.isNotEmpty() }

        val recordable = open(AppIntentUtils.createGenericTrackIntent(app, 3, ""))
        recordable.shows("Record the track", "Štrbské Pleso – Poprad")
        recordable.click(R.id.fragment_track_detail_track_recorder)
        val tracker = started()
        assertEquals("sk.callevia.app.ui.TrackTrackerActivity", tracker.component!!.className)
        // The recorder receives the whole Track as a serializable extra; its id must be the opened
        // track's, 3.
        assertEquals(3, (tracker.getSerializableExtra("sk.callevia.app.ExtraTrack") as Track).id)
    }

    @Test
    fun nearby() {
        // Pairs each detail kind with the list endpoint that must leave out the item being shown.
        listOf(
            AppIntentUtils.createGenericPlaceIntent(app, 1, "") to "places",
            AppIntentUtils.createGenericEventIntent(app, 4, "") to "events",
            AppIntentUtils.createGenericCaravanIntent(app, 3, "") to "caravans",
        ).forEach { (intent, excluded) ->
            val a = open(intent)
            a.shows("Nearby")
            val from = LocalStubServer.start().requests.size
            a.click(R.id.button_nearby)
            a.shows("Jánošíkove dni", "Jánošíkove diery", "Koliba pod Vŕškom", "Autocamping Belá ***")
            // Takes the first Int extra of the intent as the item's id, which relies on the id
            // being its only Int extra.
            val id = intent.extras!!.keySet().firstNotNullOf { intent.extras!!.get(it) as? Int }
            // For place 1 the nearby search must request /v1/places with exclude_ids=[1], so the
            // place itself is not listed as nearby.
            assertTrue(LocalStubServer.start().requests.toList().drop(from).any { it.path == "/v1/$excluded" && it.query["exclude_ids"] == "[$id]" })
        }
    }

    @Test
    fun eventTracks() {
        val a = open(AppIntentUtils.createGenericEventIntent(app, 1, ""))
        a.shows("Choose a cycling track")
        a.click(R.id.fragment_event_detail_select_cycling_track)
        a.shows("Okolo Vrátnej", "19 km")
        val list = a.screen()
        a.click(R.id.menu_map)
        val map = a.screen()
        assertEquals("TracksMapFragment", map.javaClass.simpleName)
        // The map must show exactly the event's one track, id 1.
        waitUntil { ViewModelProvider(map)[TracksMapFragmentViewModel::class.java].mapData.value!!.map { it.track.id } == listOf(1) }
        a.onBackPressed()
        idle()
        // Back restores the list fragment captured earlier; its first row opens the track detail.
        list.requireView().findViewById<RecyclerView>(R.id.fragment_tracks_list_provided_recycler).getChildAt(0).performClick()
        idle()
        assertTrue(a.screen() is TrackDetailFragment)
    }

    @Test
    fun rateAndComment() {
        signIn()
        val place = open(AppIntentUtils.createGenericPlaceIntent(app, 1, ""))
        place.shows("Comments (1)")
        // The sixth child of the rating widget holds the vote count, such as "(3)". After trimming
        // the parentheses it is 3, and after rating the test expects "(4)".
        val votes = place.findViewById<ViewGroup>(R.id.fragment_place_detail_rating).getChildAt(5) as TextView
        val before = votes.text.toString().trim('(', ')').toInt()
        place.click(R.id.fragment_place_detail_rating)
        assertEquals(listOf("POST /v1/ratings"), sent({ place.rate(4) }) { votes.text == "(${before + 1})" })

        place.click(R.id.fragment_place_detail_comment)
        val ratings = Robolectric.buildActivity(RatingsActivity::class.java, started()).setup().get()
        ratings.shows("Pekná expozícia, ochotní sprievodcovia.")
        // No row in the comment list shows an empty vote count.
        assertFalse(shownTexts(ratings.findViewById(R.id.activity_ratings_recycler)).contains("(0)"))
        ratings.findViewById<RecyclerView>(R.id.activity_ratings_recycler).getChildAt(0).performClick()
        val editIntent = started()
        val edit = Robolectric.buildActivity(EditRatingActivity::class.java, editIntent).setup().get()
        edit.findViewById<TextView>(R.id.activity_edit_rating_comment).text = "Pekná expozícia."
        val send = { edit.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_send, 0) }
        // Sending the edited comment patches rating 1, and the edit screen finishes once the
        // request has succeeded.
        assertEquals(listOf("PATCH /v1/ratings/1"), sent({ send() }) { edit.isFinishing })
        // Passes the edit screen's result back to the ratings list, which then shows the changed
        // comment.
        shadowOf(ratings).receiveResult(editIntent, Activity.RESULT_OK, null)
        ratings.shows("Pekná expozícia.")

        val event = open(AppIntentUtils.createGenericEventIntent(app, 1, ""))
        event.shows("Comments (0)")
        event.click(R.id.fragment_event_detail_comment)
        val rateIntent = started()
        val comments = Robolectric.buildActivity(RatingsActivity::class.java, rateIntent).setup().get()
        comments.shows("No records found.")
        val rate = comments.findViewById<TextView>(R.id.activity_ratings_send)
        assertFalse(rate.isEnabled)
        // The send button is disabled without points, so a click sends nothing; done is true at
        // once, so no wait is needed.
        assertEquals(emptyList<String>(), sent({ rate.performClick() }) { true })
        val points = comments.findViewById<RatingBar>(R.id.activity_ratings_points)
        // Five points and a comment together enable the send button.
        points.onRatingBarChangeListener.onRatingChanged(points, 5f, true)
        comments.findViewById<TextView>(R.id.activity_ratings_comment).text = "Výborná atmosféra."
        val list = comments.findViewById<RecyclerView>(R.id.activity_ratings_recycler)
        assertEquals(listOf("POST /v1/ratings"), sent({ rate.performClick() }) { shownTexts(list).contains("Výborná atmosféra.") }
            .filter { it.startsWith("POST") })
        // A posted comment sets RESULT_OK; passing that result to the event makes it recount to
        // one comment.
        assertEquals(Activity.RESULT_OK, shadowOf(comments).resultCode)
        shadowOf(event).receiveResult(rateIntent, Activity.RESULT_OK, null)
        event.shows("Comments (1)")

        // Long-pressing the user's own comment shows a delete dialog, which confirm() accepts
        // inside sent.
        list.getChildAt(0).performLongClick()
        idle()
        val deleted = sent({ comments.confirm() }) { shownTexts(comments.window.decorView).contains("No records found.") }
        // The new rating's id is not known to the test, so only the path prefix is checked.
        assertTrue(deleted.any { it.startsWith("DELETE /v1/ratings/") })
    }

    @Test
    fun photostoryDetail() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.click(R.id.fragment_generic_nav_stories)
        a.shows("Jeseň v Malej Fatre")
        a.item("Jeseň v Malej Fatre").performClick()
        idle()
        a.shows("Rebríky v Horných dierach", "Jánošíkove diery", "Jana Janka N.", "Comments (1)")
        val detail = a.screen()
        // The same sixth-child vote count as on the place screen; here only a change of its text
        // is checked.
        val votes = a.findViewById<ViewGroup>(R.id.fragment_photostory_detail_rating).getChildAt(5) as TextView
        val before = votes.text.toString()
        a.click(R.id.fragment_photostory_detail_rating)
        assertEquals(listOf("POST /v1/ratings"), sent({ a.rate(4) }) { votes.text != before })
        val after = votes.text.toString()

        a.click(R.id.fragment_photostory_detail_place)
        assertTrue(a.screen() is PlaceDetailFragment)
        a.onBackPressed()
        idle()
        val back = detail.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until back.childCount).map { back.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idle()
        assertEquals("StoriesFragment", a.screen().javaClass.simpleName)
        a.shows("Jeseň v Malej Fatre")
        // After going back, the story's list row shows the new vote count, so the list reflects
        // the rating.
        assertTrue(shownTexts(a.item("Jeseň v Malej Fatre")).contains(after))
    }

    @Test
    fun genericDetailForEachKind() {
        // A bare activity, never set up, used only as the context that the open functions start
        // intents from.
        val c = Robolectric.buildActivity(Activity::class.java).get()
        listOf(
            { AppIntentUtils.openGenericCaravan(c, 1, "") } to CaravanDetailFragment::class.java,
            { AppIntentUtils.openGenericPlace(c, 1, "") } to PlaceDetailFragment::class.java,
            { AppIntentUtils.openGenericEvent(c, 1, "") } to EventDetailFragment::class.java,
            { AppIntentUtils.openGenericTrack(c, 1, "") } to TrackDetailFragment::class.java,
            { AppIntentUtils.openGenericArticle(c, 1, "") } to ArticleDetailFragment::class.java,
            { AppIntentUtils.openGenericPoi(c, Poi(id = 1, poiId = 101), false) } to PoiDetailFragment::class.java,
        ).forEach { (openIt, fragment) ->
            openIt()
            // Each open function starts an intent, which is taken from the application's shadow
            // and built as GenericDetailActivity; the fragment it shows must match the kind.
            val a = open(started())
            assertEquals(fragment, a.screen().javaClass)
            // Back from a detail opened directly starts MainActivity and finishes the detail
            // activity.
            a.onBackPressed()
            assertEquals(MainActivity::class.java.name, started().component!!.className)
            assertTrue(a.isFinishing)
        }
    }
}
