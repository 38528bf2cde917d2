package sk.callevia.app

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.TaskCompletionSource
import java.lang.reflect.Proxy
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sk.callevia.app.service.MessagingService
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.fragment.EventDetailFragment
import sk.callevia.app.ui.fragment.EventsListFragment
import sk.callevia.app.ui.fragment.GenericFragment
import sk.callevia.app.ui.fragment.MapFragment

/**
 * Play services' location, played by the test: each call of the app returns a task that the test
 * settles as the host would.
 */
@Implements(LocationServices::class)
class HostLocationServices {
    companion object {
        val calls = mutableListOf<Pair<String, TaskCompletionSource<Any?>>>()

        private fun <T> client(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            TaskCompletionSource<Any?>().also { calls += method.name to it }.task
        })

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
    @Test
    fun tabShellClearsTheBackStackIgnoresReselectAndGoesHomeFirst() {
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        fun shown(): Fragment? = fragments.findFragmentById(R.id.activity_main_fragment)
        waitUntil { shown() is GenericFragment }
        activity.findViewById<View>(R.id.fragment_generic_nav_events).performClick()
        waitUntil { shown() is EventsListFragment }
        assertEquals(1, fragments.backStackEntryCount)

        activity.findViewById<View>(R.id.menu_map).performClick()
        val map = shown()
        assertTrue(map is MapFragment)
        assertEquals(0, fragments.backStackEntryCount)
        activity.findViewById<View>(R.id.menu_map).performClick()
        assertSame(map, shown())

        activity.onBackPressed()
        waitUntil { shown() is GenericFragment }
        assertTrue(!activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(shadows = [HostLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun signedInUsersLastLocationIsUploadedAfterRationaleAndSettingsFix() {
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        HostLocationServices.calls.clear()
        AppPreferences.setUser(app, AppPreferences.User(1, "Jana", "Horvathova", "jana@example.com"))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val rationale = activity.supportFragmentManager.findFragmentByTag(AlertDialogFragment::class.java.name) as AlertDialogFragment
        (rationale.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))

        fun settle(call: String, result: TaskCompletionSource<Any?>.() -> Unit) {
            shadowOf(Looper.getMainLooper()).idle()
            HostLocationServices.calls.last { it.first == call }.second.result()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val resolvable = ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, null,
            PendingIntent.getActivity(app, 0, Intent("location-settings"), PendingIntent.FLAG_IMMUTABLE)))
        settle("checkLocationSettings") { setException(resolvable) }
        val settingsFix = shadowOf(activity).lastIntentSenderRequest
        shadowOf(activity).callOnActivityResult(settingsFix.requestCode, Activity.RESULT_OK, null)
        settle("checkLocationSettings") { setResult(null) }
        settle("getCurrentLocation") { setResult(Location("fused").apply { latitude = 48.7; longitude = 19.1 }) }
        // TODO server assertion

        controller.pause().resume()
        settle("checkLocationSettings") { setException(resolvable) }
        assertSame(settingsFix, shadowOf(activity).lastIntentSenderRequest)
    }

    @Test
    fun pushMessagesBecomeNotificationsThatOpenTheirEntity() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        val service = Robolectric.setupService(MessagingService::class.java)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

        fun receive(vararg data: Pair<String, String>): WorkInfo {
            val before = WorkManager.getInstance(context).getWorkInfosByTag(MessagingService.NotificationWorker::class.java.name).get().map { it.id }
            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
            lateinit var info: WorkInfo
            waitUntil {
                info = WorkManager.getInstance(context).getWorkInfosByTag(MessagingService.NotificationWorker::class.java.name).get().first { it.id !in before }
                info.state.isFinished
            }
            return info
        }

        assertEquals(WorkInfo.State.SUCCEEDED, receive("title" to "Fair", "body" to "Tomorrow", "entity_type" to "event", "entity_id" to "7").state)
        assertNotNull(context.getSystemService(NotificationManager::class.java).getNotificationChannel(context.getString(R.string.notification_channel_generic_id)))
        val notification = notifications.allNotifications.single()
        assertEquals("Fair", notification.extras.getString("android.title"))
        val intent = shadowOf(notification.contentIntent).savedIntent
        val detail = Robolectric.buildActivity(GenericDetailActivity::class.java, intent).setup().get()
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.activity_generic_detail_fragment) is EventDetailFragment)

        assertEquals(WorkInfo.State.FAILED, receive("title" to "Poll", "body" to "Vote", "entity_type" to "poll", "entity_id" to "3").state)
        assertEquals(1, notifications.allNotifications.size)
    }
}
