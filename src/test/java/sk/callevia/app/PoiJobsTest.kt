/*
 * Drives the POI tab of MainActivity under Robolectric against the local stub server: scanning
 * codes, typing POI numbers, saving a signed-in user's scan, searching for POIs and mini POIs by
 * location, the game screen and the AR screen. Each test starts with poiTab, which sets the `main`
 * activity that screen(), click() and enterNumber read from. Location tasks are recorded by
 * HostLocationServices and completed by settle, while location updates are pushed in by locate
 * through the screen's own callback. Server POSTs are checked as a before/after difference, so the
 * requests of earlier tests in the log don't matter.
 */
package sk.callevia.app

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.ar.core.HitResult
import com.google.ar.core.Pose
import org.junit.After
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
import org.robolectric.annotation.Config
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.PoisArActivity
import sk.callevia.app.ui.SearchMiniPoiActivity
import sk.callevia.app.ui.SearchPoiActivity
import sk.callevia.app.ui.fragment.PoiDetailFragment
import sk.callevia.app.ui.fragment.PoiWhatIsItFragment
import sk.callevia.app.ui.fragment.PoisArFragment
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.PoiNode
import sk.callevia.common.LocalStubServer
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.PoiGameActivity

/**
 * Jobs 29-34, the POI game. Play services' location, the map and zxing's scan screen are the
 * host's part: the test answers them as the host would (HostLocationServices, FakeMap, the scan
 * result), the AR stand-in gets its plane tap from the test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
class PoiJobsTest {
    /**
     * The stub server is started once for the class; posted() also calls start(), but only to
     * reach its request log.
     */
    companion object {
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    /** No Snackbar of a job stays current into the next test. */
    @After fun snackbars() = letSnackbarsTimeOut()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned only by poiTab, so any helper used before poiTab fails on the uninitialised
     * lateinit.
     */
    private lateinit var main: MainActivity

    /**
     * Runs everything queued on the main looper; every helper that acts calls it afterwards, so
     * fragment transactions and callbacks have run before the next lookup or assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The fragment currently shown in the main container; the `!!` fails the test when nothing is
     * shown there.
     */
    private fun screen(): Fragment = main.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)!!
    /**
     * The root defaults to the current screen's view; pass another root when the button belongs to
     * a view kept from earlier, such as the POI detail.
     */
    private fun click(id: Int, root: View = screen().requireView()) { root.findViewById<View>(id).performClick(); idle() }
    /**
     * Counts only POSTs whose path matches exactly, e.g. "/v1/users/2/pois"; tests compare this
     * count taken before and after one action.
     */
    private fun posted(path: String) = LocalStubServer.start().requests.count { it.method == "POST" && it.path == path }

    private fun poiTab(signedIn: Boolean = false) {
        // The call list is shared static state, so it is emptied before the activity is built;
        // settle then finds only this test's calls.
        HostLocationServices.calls.clear()
        // The user is stored before buildActivity, so the activity already sees a signed-in user
        // during setup.
        if (signedIn) AppPreferences.setUser(app, AppPreferences.User(2, "Karavan", "Servis", "servis@example.sk"))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_poi).performClick()
        idle()
    }

    /** The scan screen of zxing answers the launch the app made with [code]. */
    private fun scan(activity: Activity, code: String) {
        // Takes the launch made for a result off the activity and checks that it is zxing's scan
        // action before answering it.
        val launched = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", launched.intent.action)
        // Empties the application's queue of started activities, so what the test reads next is
        // caused by the scan result and not by the scan launch.
        shadowOf(app).clearNextStartedActivities()
        // Delivers RESULT_OK with the scanned text in "SCAN_RESULT", as zxing's scan screen
        // returns it.
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        idle()
    }

    private fun enterNumber(text: String) {
        click(R.id.fragment_poi_enter_button)
        // The newest DialogFragment among the screen's child fragments is taken as the one the
        // enter button just opened; the cast fails the test if its dialog is not an AlertDialog.
        val dialog = screen().childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.dialog_single_edit_text_input)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Searches from the window's root view, so the Snackbar is found wherever it was attached;
     * returns null when none is shown.
     */
    private fun snackbar(root: View): String? = root.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun openedPoi(): PoiDetailFragment {
        // The detail opens only after the POI has been loaded, so the wait comes before the cast.
        waitUntil { screen() is PoiDetailFragment }
        return screen() as PoiDetailFragment
    }

    /** Play services hand the fix to the location callback that [owner] registered. */
    private fun locate(owner: Any, field: String, latitude: Double, longitude: Double) {
        // Reads a private field by name through reflection, then that object's private `callback`
        // field, and feeds it one fused fix; renaming either field in the screen breaks this
        // helper.
        val location = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner)
        val callback = location.javaClass.getDeclaredField("callback").apply { isAccessible = true }.get(location) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").also { it.latitude = latitude; it.longitude = longitude })))
        idle()
    }

    /**
     * Idles first so the app has made its call, then completes the latest recorded task of that
     * method name, and idles again so the app's listeners run.
     */
    private fun settle(call: String, result: Any?) {
        idle()
        HostLocationServices.calls.last { it.first == call }.second.setResult(result)
        idle()
    }

    private fun <A : Activity> start(type: Class<A>): A {
        // Takes the next activity the app started and checks its class, then builds that class
        // with the same intent, so the screen receives exactly the extras the app sent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun item(recycler: RecyclerView): View {
        // The RecyclerView is never laid out by the test, so it is measured and laid out at 1000
        // by 1000 to bind its rows; the row at position 0 must exist or `!!` fails.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 1000)
        return recycler.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun dialogMessage(activity: FragmentActivity): String? {
        idle()
        // Looks at the activity's newest DialogFragment; returns null when there is none or when
        // its dialog is not an AlertDialog.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.dialog as? AlertDialog
        return dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    @Test
    fun scannedCodeOpensItsPoiAndWebOnlyCodesOpenTheBrowser() {
        poiTab()
        click(R.id.fragment_poi_scan_button)
        // A code that is only a web address goes to the browser instead of opening a POI.
        scan(main, "https://travelportal.example/poi/226?utm=qr")
        val web = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The browser gets the address without its query part.
        assertEquals(Uri.parse("https://travelportal.example/poi/226"), web.data)

        click(R.id.fragment_poi_scan_button)
        scan(main, "https://travelportal.example/poi/101")
        val detail = openedPoi().requireView()
        assertEquals("Budatínsky hrad", detail.findViewById<TextView>(R.id.fragment_poi_detail_title).text.toString())
        // No user is signed in, so instead of saving the scan, the detail's state text asks the
        // user to sign in.
        assertEquals(app.getString(R.string.message_login_required_to_save_poi), detail.findViewById<TextView>(R.id.fragment_poi_detail_state_text).text.toString())
        assertTrue(detail.findViewById<View>(R.id.fragment_poi_detail_state).isShown)
    }

    @Test
    fun wrongNumberShowsTheMessage() {
        poiTab()
        // An empty number shows the generic API error at once, checked without waiting; the
        // unknown number 999 needs the server's answer, and its message is formatted with the
        // number.
        enterNumber("")
        assertEquals(app.getString(R.string.error_api), snackbar(screen().requireView()))
        enterNumber("999")
        waitUntil { snackbar(screen().requireView()) == app.getString(R.string.message_poi_does_not_exist, 999) }
    }

    @Test
    fun signedInScanPostsTheUserPoi() {
        // The location permission is granted before the tab opens, so the scan goes straight to
        // the settings and location calls that are settled below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        poiTab(signedIn = true)
        click(R.id.fragment_poi_scan_button)
        // Counted before the scan, so the single extra POST expected below is the one the scan
        // causes.
        val before = posted("/v1/users/2/pois")
        scan(main, "102")
        val detail = openedPoi().requireView()
        // The settings check succeeds with a null result, and the current-location call then
        // returns a fix.
        settle("checkLocationSettings", null)
        settle("getCurrentLocation", Location("fused").also { it.latitude = 49.2429; it.longitude = 19.0409 })
        val state = detail.findViewById<TextView>(R.id.fragment_poi_detail_state_text)
        waitUntil { state.text == app.getString(R.string.message_poi_scan_saved_successfully) }
        assertTrue(state.isShown)
        assertEquals(before + 1, posted("/v1/users/2/pois"))
    }

    @Test
    fun searchPoiOpensATappedPlaceRefusesAFarScanAndOpensANearOne() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        poiTab(signedIn = true)
        // startActivity on `main` is recorded by Robolectric rather than launched; start() then
        // builds the event detail from that intent.
        main.startActivity(AppIntentUtils.createGenericEventIntent(app, 3, "Tatranský cyklomaratón"))
        val event = start(GenericDetailActivity::class.java)
        val button = event.findViewById<View>(R.id.fragment_event_detail_search_poi)
        waitUntil { button.isShown }
        button.performClick()
        val search = start(SearchPoiActivity::class.java)
        val map = FakeMap()
        // The test hands the search screen a FakeMap, because no real map is ever created.
        search.onMapReady(map.map)
        val undiscovered = search.findViewById<RecyclerView>(R.id.activity_search_poi_undiscovered)
        // Two undiscovered POIs are expected from the server before the map is tapped.
        waitUntil { undiscovered.adapter!!.itemCount == 2 }
        idle()
        // Taps the info window of the marker with that title through the listener registered under
        // the named setter.
        map.tap("Informačné centrum Poprad", "setOnInfoWindowClickListener")
        assertEquals("Informačné centrum Poprad", shadowOf(app).nextStartedActivity.getStringExtra("sk.callevia.app.ExtraTitle"))
        assertTrue(search.findViewById<View>(R.id.activity_search_poi_discovered_message).isShown)

        // With a distant fix, tapping the first undiscovered row is refused with the too-far
        // dialog and no scan is started.
        locate(search, "myLocation", 48.1423, 17.1)
        item(undiscovered).performClick()
        assertEquals(app.getString(R.string.message_too_far_for_poi_scanning), dialogMessage(search))

        // With a nearby fix, the same tap launches the scan, and scanning 106 opens that POI,
        // whose Poi is checked from the serialized extra.
        locate(search, "myLocation", 49.1191, 20.0631)
        item(undiscovered).performClick()
        scan(search, "106")
        // The POI screen starts only after the scanned code has been looked up, so the test waits
        // for a queued start.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val poi = shadowOf(app).nextStartedActivity
        assertEquals(106, (poi.getSerializableExtra("sk.callevia.app.ExtraPoi") as Poi).poiId)
    }

    @Test
    fun nearMiniPoiScanIsRecorded() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        poiTab(signedIn = true)
        enterNumber("102")
        // The play button sits on the POI detail, so the detail's view is passed as the root.
        click(R.id.fragment_poi_detail_mini_pois_play, openedPoi().requireView())
        val hunt = start(SearchMiniPoiActivity::class.java)
        hunt.onMapReady(FakeMap().map)
        val undiscovered = hunt.findViewById<RecyclerView>(R.id.activity_search_mini_poi_undiscovered)
        waitUntil { undiscovered.adapter!!.itemCount == 1 }
        locate(hunt, "myLocation", 49.2451, 19.0431)
        val before = posted("/v1/users/2/pois")
        item(undiscovered).performClick()
        // The scanned address names the POI and the mini POI; after it, the row moves from the
        // undiscovered list to the discovered one, and one user-POI POST is sent.
        scan(hunt, "https://travelportal.example/poi/102/3")
        val discovered = hunt.findViewById<RecyclerView>(R.id.activity_search_mini_poi_discovered)
        waitUntil { discovered.adapter!!.itemCount == 1 }
        assertEquals(0, undiscovered.adapter!!.itemCount)
        assertEquals(before + 1, posted("/v1/users/2/pois"))
    }

    @Test
    fun gameShowsItsBlocksAndTheHelp() {
        poiTab()
        enterNumber("101")
        val detail = openedPoi().requireView()
        click(R.id.fragment_poi_detail_knowledge_poi_game, detail)
        val game = start(PoiGameActivity::class.java)
        // The game's content must show exactly these three text blocks, in this order.
        val blocks = texts(game.findViewById(R.id.activity_poi_game_content))
        assertEquals(listOf("Kvíz: hrad", "V ktorom storočí vznikol Budatínsky hrad?", "V 13. storočí."), blocks)
        // The menu item is triggered on the detail's toolbar directly, and the main container must
        // then show PoiWhatIsItFragment.
        detail.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_what_is_poi, 0)
        idle()
        assertTrue(screen() is PoiWhatIsItFragment)
    }

    @Test
    fun arLoadsThePoisAroundTheLocationAndPlacesTheirNodes() {
        // The AR camera feature is declared before the tab is built, since this test reaches the
        // AR screen from it.
        shadowOf(app.packageManager).setSystemFeature("android.hardware.camera.ar", true)
        poiTab()
        click(R.id.fragment_poi_ar)
        val ar = start(PoisArActivity::class.java)
        // The fix goes to the AR screen's `myLocation` callback, and the list then fills with POIs
        // around it.
        locate(ar, "myLocation", 49.2345, 18.7416)
        val list = ar.findViewById<RecyclerView>(R.id.activity_pois_ar_recycler)
        waitUntil { list.adapter!!.itemCount > 0 }
        val fragment = ar.supportFragmentManager.findFragmentById(R.id.activity_pois_ar_fragment) as PoisArFragment
        fragment.tapArPlane(HitResult(1f, Pose(floatArrayOf(0f, 0f, -1f))))
        // The scene's single child holds one PoiNode per row of the list, and each must have a
        // renderable.
        val nodes = fragment.arSceneView.scene.children.single().children
        assertEquals(list.adapter!!.itemCount, nodes.size)
        assertTrue(nodes.all { it is PoiNode && it.renderable != null })

        // Far off, only the POI of Poprad is near, and its node is placed too.
        locate(ar, "myLocation", 48.75, 20.75)
        waitUntil { list.adapter!!.itemCount == 1 }
        // A NaN x coordinate would mean the remaining node got no computed position after the list
        // shrank to one.
        assertFalse(fragment.arSceneView.scene.children.single().children.single().localPosition.x.isNaN())
    }
}
