/*
 * Robolectric tests of recording a track. Each test opens track 3's detail from the stub data and
 * follows the recorder row into TrackTrackerActivity. It then hands the activity a FakeMap and a
 * first location fix, and answers the recorder button with fake zxing scan results. The service is
 * built by hand. startRecording binds its binder for the activity and delivers the start intent
 * the activity issued, because the host does not run services itself. Fixes are pushed through
 * reflection into the LocationCallback held by the activity's myLocation or by the service.
 * Assertions read AppPreferences, the stub server's request log, the alert dialog and view texts.
 */
package sk.callevia.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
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
import org.robolectric.android.controller.ActivityController
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.service.TrackTrackerService
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.TrackTrackerActivity
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.LocalStubServer
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.OnMapAndViewReadyListener

@RunWith(RobolectricTestRunner::class)
class TrackRecordingJobsTest {
    companion object {
        /**
         * The stub server must be running before the app reads Config, so it starts before any
         * test builds an activity.
         */
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }

        /** Track 3 of the stub data runs from Štrbské pleso (POI 106) to Poprad (POI 108). */
        private const val TRACK = 3
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only built here; startRecording creates it, and stopService destroys it.
     */
    private val service = Robolectric.buildService(TrackTrackerService::class.java)
    private lateinit var controller: ActivityController<TrackTrackerActivity>
    private lateinit var tracker: TrackTrackerActivity
    private val map = FakeMap()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * start() returns the server that is already running, so this only copies its request log as
     * it is at this moment.
     */
    private fun requests() = LocalStubServer.start().requests.toList()

    @After
    fun stopService() {
        // Tests that never start recording leave the service unstarted, so it is destroyed only
        // when it is running.
        if (TrackTrackerService.isRunning()) service.destroy()
    }

    /**
     * The alert is found by the tag it is shown under, its class name; the result is null while no
     * alert is shown.
     */
    private fun dialog() = tracker.supportFragmentManager.findFragmentByTag(AlertDialogFragment::class.java.name) as DialogFragment?
    private fun dialogMessage() = dialog()!!.dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Opens the tracker from the track detail's recorder row, with a map and a fix at the start. */
    private fun openTracker() {
        // Both location permissions are granted up front, so the activities run as if the user had
        // already allowed location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val detail = Robolectric.buildActivity(GenericDetailActivity::class.java,
            AppIntentUtils.createGenericTrackIntent(app, TRACK, "")).setup().get()
        val row = detail.findViewById<View>(R.id.fragment_track_detail_track_recorder)
        // The row gets its click listener only after the track detail has loaded from the stub
        // server on a background thread.
        waitUntil { row.hasOnClickListeners() }
        assertTrue(row.isShown)
        row.performClick()
        // The click only records the started intent; the tracker is built from that intent so it
        // gets the same extras.
        controller = Robolectric.buildActivity(TrackTrackerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        tracker = controller.get()
        (tracker as OnMapAndViewReadyListener.OnMapReadyCallback).onMapReady(map.map)
        // Waits until the track's places are loaded and the loader flag is back to false.
        waitUntil { tracker.viewModel.places.value!!.isNotEmpty() && tracker.viewModel.loader.value == false }
        // The first fix is near the start POI; startScanRunsTheServiceAndStoresTheRecord expects
        // 49.119 as the record's start latitude.
        locate(myLocation(), 49.119, 20.063)
    }

    /**
     * Reads the private myLocation field through reflection; it is typed Any because only locate
     * uses it.
     */
    private fun myLocation(): Any = tracker.javaClass.getDeclaredField("myLocation").apply { isAccessible = true }.get(tracker)!!

    /** Play services hand the fix to the callback that [owner] registered with fused location. */
    private fun locate(owner: Any, latitude: Double, longitude: Double) {
        // Takes the first field whose type is a LocationCallback, so the same helper serves both
        // myLocation and the service.
        val field = owner.javaClass.declaredFields.first { LocationCallback::class.java.isAssignableFrom(it.type) }
        val callback = field.apply { isAccessible = true }.get(owner) as LocationCallback
        // Delivers a one-fix result from the "fused" provider; idle() then runs the UI work it
        // posts.
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").also { it.latitude = latitude; it.longitude = longitude })))
        idle()
    }

    /** The user taps the recorder button and zxing's scan screen answers with [code], or is cancelled. */
    private fun scan(code: String?) {
        tracker.findViewById<View>(R.id.activity_track_tracker_btn).performClick()
        // The click must have launched zxing's scan action for a result; receiveResult then feeds
        // the answer back.
        val launched = shadowOf(tracker).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", launched.intent.action)
        // A null code becomes RESULT_CANCELED with no data; any other code becomes RESULT_OK with
        // the code in SCAN_RESULT.
        shadowOf(tracker).receiveResult(launched.intent, if (code == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            code?.let { Intent().putExtra("SCAN_RESULT", it) })
    }

    /**
     * Scans the start POI, or with no [code] cancels the scan and starts without one; the host
     * creates, starts and binds the service the activity asks for.
     */
    private fun startRecording(code: String? = "https://travelportal.example/poi/106") {
        // A signed-in user is stored first; with no user, the button asks to sign in instead of
        // scanning.
        AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Nováková", "jana.novakova@example.sk"))
        openTracker()
        // Creates the service and takes its binder, so the activity's bindService reaches this
        // instance.
        val binder = service.create().get().onBind(null)!!
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TrackTrackerService::class.java), binder)
        // Each call pops one started service, so this empties the list before the scan requests
        // the recording service.
        while (shadowOf(app).nextStartedService != null) Unit
        scan(code)
        if (code == null) {
            idle()
            // A cancelled scan shows this dialog about the missing starting POI; its positive
            // button goes on without one.
            assertEquals(app.getString(R.string.message_cant_find_starting_poi), dialogMessage())
            (dialog()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).runOneTask() // the dialog's click, which starts and binds the service
        }
        // Delivers the intent the activity started the service with, with flags 0 and start id 1.
        service.get().onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        idle()
    }

    @Test
    fun startScanRunsTheServiceAndStoresTheRecord() {
        startRecording()
        assertTrue(TrackTrackerService.isRunning())
        // The stored record holds the track and the latitude of the fix given in openTracker.
        assertEquals(TRACK, AppPreferences.getTrackRecord(app).trackId)
        assertEquals(49.119f, AppPreferences.getTrackRecord(app).startLat)
        assertTrue(shadowOf(service.get()).lastForegroundNotification != null)
        // After a start scan, the button asks for the ending POI.
        assertEquals(app.getString(R.string.label_scan_ending_poi),
            tracker.findViewById<TextView>(R.id.activity_track_tracker_btn_title).text.toString())
    }

    @Test
    fun cancelledScanStartsWithoutScanning() {
        startRecording(code = null)
        assertTrue(TrackTrackerService.isRunning())
        assertEquals(TRACK, AppPreferences.getTrackRecord(app).trackId)
    }

    @Test
    fun notificationReopensTheRunningRecording() {
        startRecording()
        // Reopens the activity with the intent saved in the foreground notification's
        // PendingIntent.
        controller.newIntent(shadowOf(shadowOf(service.get()).lastForegroundNotification.contentIntent).savedIntent)
        idle()
        assertTrue(TrackTrackerService.isRunning())
        // A fresh fix after reopening must leave the tracker still waiting for the end scan.
        locate(myLocation(), 49.120, 20.065)
        assertEquals(app.getString(R.string.label_scan_ending_poi),
            tracker.findViewById<TextView>(R.id.activity_track_tracker_btn_title).text.toString())
    }

    @Test
    fun locationUpdateOfTheServiceReachesTheActivity() {
        startRecording()
        // These fixes go to the service's own callback; the distance must travel from the service
        // to the activity's view model.
        locate(service.get(), 49.119, 20.063)
        locate(service.get(), 49.120, 20.065)
        locate(service.get(), 49.120, 20.095) // due east, about 2.18 km
        // The distance may arrive through a posted update, so the test polls rather than reading
        // it once.
        waitUntil { tracker.viewModel.trackingState.value!!.distanceTraveled > 2000 }
        assertTrue(AppPreferences.getTrackRecord(app).distanceTraveled > 2000f)
    }

    @Test
    fun endScanPostsBothPoisStopsTheServiceAndClearsTheRecord() {
        startRecording()
        // Requests made before this point belong to the start of the recording and are left out
        // below.
        val from = requests().size
        // Clears earlier stop records, so the next nextStoppedService is the stop caused by the
        // end scan.
        while (shadowOf(app).nextStoppedService != null) Unit
        // This fix is near the end of track 3, so the end scan runs from there.
        locate(myLocation(), 49.06, 20.297)
        // The start scan gave a URL and the end scan gives a bare id; the queries below expect 106
        // and 108 either way.
        scan("108")
        waitUntil { dialog() != null }
        val sent = requests().drop(from)
        // Both POIs are fetched by poi_id, start then end, and each is posted once to user 1's
        // POIs.
        assertEquals(listOf("106", "108"), sent.filter { it.method == "GET" && it.path == "/v1/pois" }.map { it.query["poi_id"] })
        assertEquals(2, sent.count { it.method == "POST" && it.path == "/v1/users/1/pois" })
        assertEquals(TrackTrackerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The record is checked only after the service is destroyed, as the host would do on the
        // stop request.
        service.destroy()
        assertEquals(0, AppPreferences.getTrackRecord(app).trackId)
        assertEquals(app.getString(R.string.message_track_completed), dialogMessage())
    }

    @Test
    fun tappedPlaceShowsItsCard() {
        openTracker()
        // Taps the fake map's marker for this place; its name must then appear in the card.
        map.tap("Informačné centrum Poprad")
        idle()
        assertTrue("Informačné centrum Poprad" in texts(tracker.findViewById(R.id.activity_track_tracker_card)))
    }

    @Test
    fun scanWithoutSignInAsksToSignIn() {
        openTracker()
        // No user is stored in this test, so the button asks to sign in and the service never
        // starts.
        tracker.findViewById<View>(R.id.activity_track_tracker_btn).performClick()
        idle()
        assertEquals(app.getString(R.string.message_login_required_for_track_tracking), dialogMessage())
        assertFalse(TrackTrackerService.isRunning())
    }
}
