/*
 * Holds HostLocationServices, a Robolectric shadow of LocationServices, and StartupJobsTest, which
 * checks MainActivity's startup, its tab back stack, device-token registration and failure
 * logging, the location upload after the rationale and settings fix, push messages turned into
 * notifications through WorkManager, and the posting of screen visits. The shadow's clients record
 * every call with a TaskCompletionSource in a shared list, and a test later completes the recorded
 * task it needs. Server traffic is checked from a mark() index taken before the action under test,
 * so earlier requests in the log are skipped.
 */
package sk.callevia.app

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.RemoteMessage
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.service.MessagingService
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.fragment.AttractionsFragment
import sk.callevia.app.ui.fragment.EventDetailFragment
import sk.callevia.app.ui.fragment.EventsListFragment
import sk.callevia.app.ui.fragment.GenericFragment
import sk.callevia.app.ui.fragment.MapFragment
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.LocalStubServer
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment

/**
 * Play services' location, played by the test: each call of the app returns a task that the test
 * settles as the host would.
 */
@Implements(LocationServices::class)
class HostLocationServices {
    companion object {
        /**
         * Static and shared with PoiJobsTest, so tests clear it before building activities and
         * settle reads the latest entry for a method name.
         */
        val calls = mutableListOf<Pair<String, TaskCompletionSource<Any?>>>()

        /**
         * A dynamic Proxy implements the client interface: every method, whatever its arguments,
         * records its name with a new TaskCompletionSource and returns that source's task, which
         * stays pending until a test completes it.
         */
        private fun <T> client(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            TaskCompletionSource<Any?>().also { calls += method.name to it }.task
        })

        /**
         * The context is ignored; each call gets a new proxy, but all proxies record into the same
         * list.
         */
        @JvmStatic
        @Implementation
        fun getSettingsClient(context: Context): SettingsClient = client(SettingsClient::class.java)

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            client(FusedLocationProviderClient::class.java)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartupJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    /** The server's requests from [from] on, as "METHOD path". */
    private fun requests(from: Int) = LocalStubServer.start().requests.drop(from).map { "${it.method} ${it.path}" }

    /**
     * The log's current size, used as the starting index for requests(from).
     */
    private fun mark() = LocalStubServer.start().requests.size

    @Test
    fun appBuildsItsSingletonsAndTheTabShellGoesHomeFirst() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.application is GoApplication)
        val themes = activity.findViewById<ViewGroup>(R.id.fragment_generic_go_theme_categories_grid)
        waitUntil { themes.childCount > 1 }

        val fragments = activity.supportFragmentManager
        fun shown(): Fragment? = fragments.findFragmentById(R.id.activity_main_fragment)
        activity.findViewById<View>(R.id.fragment_generic_nav_events).performClick()
        waitUntil { shown() is EventsListFragment }
        assertEquals(1, fragments.backStackEntryCount)
        activity.findViewById<View>(R.id.menu_map).performClick()
        val map = shown()
        assertTrue(map is MapFragment)
        assertEquals(0, fragments.backStackEntryCount)
        activity.findViewById<View>(R.id.menu_map).performClick()
        assertSame(map, shown())

        // The first back goes from the map to home without finishing; the second back on home
        // finishes the activity.
        activity.onBackPressed()
        waitUntil { shown() is GenericFragment }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAFirebaseTokenNoDeviceIsRegisteredAndTheFailureIsLogged() {
        val from = mark()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // No Firebase token exists in the test, so a mobile log is posted and no token
        // registration is sent.
        waitUntil { "POST /v1/mobile-logs" in requests(from) }
        assertFalse("POST /v1/mobile-tokens" in requests(from))
    }

    @Test
    @Config(shadows = [HostLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun signedInUsersLastLocationIsUploadedAfterRationaleAndSettingsFix() {
        val app = RuntimeEnvironment.getApplication()
        HostLocationServices.calls.clear()
        AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Novakova", "jana.novakova@example.sk"))
        // With a rationale required, the app shows its AlertDialogFragment first; the positive
        // button leads to the permission request that is answered below.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val rationale = activity.supportFragmentManager.findFragmentByTag(AlertDialogFragment::class.java.name) as AlertDialogFragment
        (rationale.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // IntArray's zeros equal PERMISSION_GRANTED, so every requested permission is reported as
        // granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))

        // The lambda either sets a result or an exception on the latest task recorded for the
        // call.
        fun settle(call: String, result: TaskCompletionSource<Any?>.() -> Unit) {
            shadowOf(Looper.getMainLooper()).idle()
            HostLocationServices.calls.last { it.first == call }.second.result()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // RESOLUTION_REQUIRED with a PendingIntent makes the settings failure resolvable, so the
        // app launches the resolution as an intent-sender request.
        val settingsOff = ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, null,
            PendingIntent.getActivity(app, 0, Intent("location-settings"), PendingIntent.FLAG_IMMUTABLE)))
        settle("checkLocationSettings") { setException(settingsOff) }
        val settingsFix = shadowOf(activity).lastIntentSenderRequest
        // Answering the fix with RESULT_OK leads to a second settings check, which then succeeds.
        shadowOf(activity).callOnActivityResult(settingsFix.requestCode, Activity.RESULT_OK, null)
        // Marked after the fix, so the upload checked below is the request caused by the location
        // result.
        val from = mark()
        settle("checkLocationSettings") { setResult(null) }
        settle("getCurrentLocation") { setResult(Location("fused").apply { latitude = 48.72; longitude = 19.15 }) }
        // The fix is sent as a PATCH of the signed-in user 1.
        waitUntil { "PATCH /v1/users/1" in requests(from) }

        // a second settings fix is not offered within a day
        controller.pause().resume()
        settle("checkLocationSettings") { setException(settingsOff) }
        // The same request object is still the last one, so no new settings fix was launched after
        // the second failure.
        assertSame(settingsFix, shadowOf(activity).lastIntentSenderRequest)
    }

    @Test
    fun pushTokenIsStoredAndMessagesBecomeNotificationsThatOpenTheirEntity() {
        val context = RuntimeEnvironment.getApplication()
        // WorkManager's test setup comes before the service, since the service's messages are
        // turned into tagged work.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        val service = Robolectric.setupService(MessagingService::class.java)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

        val from = mark()
        service.onNewToken("device-token")
        waitUntil { "POST /v1/mobile-tokens" in requests(from) }

        // Snapshots the ids of earlier work with the worker's tag, sends the message, then waits
        // for the new work to finish and returns its final state.
        fun receive(vararg data: Pair<String, String>): WorkInfo.State {
            val workers = WorkManager.getInstance(context)
            val tag = MessagingService.NotificationWorker::class.java.name
            val before = workers.getWorkInfosByTag(tag).get().map { it.id }
            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
            lateinit var work: WorkInfo
            waitUntil {
                work = workers.getWorkInfosByTag(tag).get().first { it.id !in before }
                work.state.isFinished
            }
            return work.state
        }

        // An event message succeeds, creates the generic channel and posts exactly one
        // notification titled after the message.
        assertEquals(WorkInfo.State.SUCCEEDED, receive("title" to "Fair", "body" to "Tomorrow", "entity_type" to "event", "entity_id" to "1"))
        val manager = context.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(context.getString(R.string.notification_channel_generic_id)))
        val notification = notifications.allNotifications.single()
        assertEquals("Fair", notification.extras.getString("android.title"))
        // The notification's content intent opens GenericDetailActivity on an EventDetailFragment,
        // which shows the event loaded from the server.
        val detail = Robolectric.buildActivity(GenericDetailActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.activity_generic_detail_fragment) is EventDetailFragment)
        waitUntil { texts(detail.window.decorView).contains("Jánošíkove dni") }

        // an entity type that the worker does not know ends the work as failed, with no notification
        assertEquals(WorkInfo.State.FAILED, receive("title" to "Poll", "body" to "Vote", "entity_type" to "poll", "entity_id" to "3"))
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun screensPostTheirVisits() {
        // Marked after setup, so only visits caused by opening the attractions tab are counted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val from = mark()
        activity.findViewById<View>(R.id.menu_attractions).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.activity_main_fragment) is AttractionsFragment }
        waitUntil { "POST /v1/mobile-visits" in requests(from) }
        val visit = LocalStubServer.start().requests.drop(from).first { it.path == "/v1/mobile-visits" }
        // The visit body carries the app_version field with the expected value.
        assertTrue(visit.body.contains("\"app_version\":\"1.51.0\""))
        val next = mark()
        // A detail screen built from an event intent posts its own visit as well.
        Robolectric.buildActivity(GenericDetailActivity::class.java, AppIntentUtils.createGenericEventIntent(activity, 2, "")).setup()
        waitUntil { "POST /v1/mobile-visits" in requests(next) }
    }

}
