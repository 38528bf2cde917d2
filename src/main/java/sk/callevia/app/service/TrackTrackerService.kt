/*
 * Records a tracking session as a foreground service. It takes the session's start values from the
 * start intent, adds up distance from fused location fixes, and once a second refreshes a
 * notification showing elapsed time and pushes a data bundle to bound clients over a Messenger.
 * onCreate takes a wake lock and starts location updates, and onStartCommand then stores the
 * session, goes foreground and starts the timer. The location callback and IncomingHandler run on
 * the main looper, while the timer thread reads the same fields. The clients list is guarded by
 * clientsLock. track is set only in onStartCommand, and both createNotification and
 * sendDataToClient read it.
 */
package sk.callevia.app.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import android.os.RemoteException
import android.text.format.DateUtils
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import sk.callevia.app.R
import sk.callevia.app.ui.TrackTrackerActivity
import sk.callevia.common.data.callevia.model.Track

class TrackTrackerService : Service() {

    /**
     * Partial wake lock, taken in onCreate with a timeout and released in onDestroy only if it is
     * still held.
     */
    private lateinit var wakeLock: PowerManager.WakeLock

    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    private lateinit var track: Track
    /**
     * Start values are copied from the start intent and sent back to clients unchanged in every
     * data bundle.
     */
    private var startTime = 0L
    private var startLat = 0.0
    private var startLng = 0.0
    private var startAlt = 0.0
    private var startAcc = 0f
    @Volatile
    private var distanceTraveled = 0.0
    @Volatile
    private var lastLocation: Location? = null
    private var timer: Timer? = null

    /**
     * Clients talk to the service only through messages handled by IncomingHandler.
     */
    override fun onBind(intent: Intent?): IBinder? = messenger.binder

    override fun onCreate() {
        notificationManager = NotificationManagerCompat.from(this)

        val pm = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TrackTrackerService::Lock")
        // After WAKELOCK_TIMEOUT the lock releases itself, even if the service is still running.
        wakeLock.acquire(WAKELOCK_TIMEOUT)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // Updates begin before any track is known, but onStartCommand later overwrites
        // distanceTraveled with the intent's value.
        startLocationUpdates()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // getLongExtra and the other typed getters return their defaults for missing keys, so
        // these values are null only when the intent itself is null.
        val track = intent?.getSerializableExtra(EXTRA_TRACK) as? Track
        val startTime = intent?.getLongExtra(EXTRA_START_AT, 0L)
        val startLat = intent?.getDoubleExtra(EXTRA_START_LATITUDE, 0.0)
        val startLng = intent?.getDoubleExtra(EXTRA_START_LONGITUDE, 0.0)
        val startAlt = intent?.getDoubleExtra(EXTRA_START_ALTITUDE, 0.0)
        val startAcc = intent?.getFloatExtra(EXTRA_START_ACCURACY, 0f)
        val distanceTraveled = intent?.getDoubleExtra(EXTRA_DISTANCE_TRAVELED, 0.0) ?: 0.0
        // In effect this needs a non-null intent carrying a Track whose id is not null; otherwise
        // nothing is stored.
        if (track?.id != null && startTime != null && startLat != null && startLng != null && startAlt != null && startAcc != null) {
            if (!running) {
                running = true
            }
            this.track = track
            this.startTime = startTime
            this.startLat = startLat
            this.startLng = startLng
            this.startAlt = startAlt
            this.startAcc = startAcc
            this.distanceTraveled = distanceTraveled
            createNotificationChannel()
            startForeground(NOTIFICATION_ID, createNotification())
            startTimer()
            sendDataToClients()
            // If the process is killed, the system redelivers the last intent, so the session is
            // restored from its extras, including the saved distance.
            return START_REDELIVER_INTENT
        }
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        removeLocationUpdates()
        clients.clear()
        // Cancelling the timer stops further notify calls, so the notification cancelled below is
        // not posted again.
        stopTimer()
        if (wakeLock.isHeld) wakeLock.release()
        notificationManager.cancel(NOTIFICATION_ID)
        stopForeground(true)
        running = false
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Asks for a fix every 5 s, accepts them as often as every 1 s, at high accuracy.
        val locationRequest = LocationRequest.create()
            .setInterval(LOCATION_REQUEST_INTERVAL)
            .setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest, locationCallback, Looper.getMainLooper()
        )
    }

    private fun removeLocationUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the newest fix in a batch is used.
            val newLocation = locationResult.lastLocation ?: return
            lastLocation?.let {
                if (it.latitude == newLocation.latitude && it.longitude == newLocation.longitude) {
                    return
                }
                // Great-circle distance in meters.
                val dis = SphericalUtil.computeDistanceBetween(
                    LatLng(it.latitude, it.longitude),
                    LatLng(newLocation.latitude, newLocation.longitude)
                )
                // Example: with anchor A, a fix 6 m away is ignored and A is kept; a later fix 12
                // m from A adds 12 and becomes the anchor. Jitter is not summed, but slow movement
                // is counted once it reaches 10 m.
                if (dis >= MIN_REQUIRED_DISTANCE_TRAVELED) {
                    distanceTraveled += dis
                    lastLocation = newLocation
                }
                return
            }
            // The first fix only sets the anchor and adds no distance.
            lastLocation = newLocation
        }
    }

    private fun createNotificationChannel() {
        // Creating a channel with an id that already exists updates it, so repeated starts are
        // harmless.
        val notificationChannel = NotificationChannelCompat.Builder(
            getString(R.string.notification_channel_track_tracker_id),
            NotificationManagerCompat.IMPORTANCE_HIGH
        )
            .setName(getString(R.string.notification_channel_track_tracker_name))
        NotificationManagerCompat.from(this).createNotificationChannel(
            notificationChannel.build()
        )
    }

    private fun createNotification(): Notification {
        // Tapping the notification reopens the tracking screen for this track.
        val intent = Intent(this, TrackTrackerActivity::class.java).putExtra(EXTRA_TRACK, track)
        // From Android S on, a mutability flag is required.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val title = getString(
            R.string.label_tracking_track,
            HtmlCompat.fromHtml(track.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        )
        // Example: 3,725,000 ms elapsed / 1000 = 3725 s, which formats as "1:02:05".
        val text =
            DateUtils.formatElapsedTime((Date().time - startTime) / DateUtils.SECOND_IN_MILLIS)

        return NotificationCompat.Builder(
            this,
            getString(R.string.notification_channel_track_tracker_id)
        )
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.go_192)
            .setTicker(title)
            .setContentIntent(pendingIntent)
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun startTimer() {
        // Cancels any earlier timer, so a repeated onStartCommand does not leave two timers
        // ticking.
        stopTimer()
        val time = Date()
        // Non-daemon thread. The first run is now, then runs repeat with a 1000 ms delay between
        // them; each run rebuilds the notification and pushes data.
        timer = Timer("TrackTrackerService-timer", false).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    notificationManager.notify(NOTIFICATION_ID, createNotification())
                    sendDataToClients()
                }
            }, time, DateUtils.SECOND_IN_MILLIS)
        }
    }

    private fun stopTimer() {
        // A cancelled Timer cannot be rescheduled, which is why startTimer always creates a new
        // one.
        timer?.cancel()
    }

    private fun addClient(client: Messenger) {
        synchronized(clientsLock) {
            clients.add(client)
        }
    }

    private fun removeClient(client: Messenger) {
        synchronized(clientsLock) {
            clients.remove(client)
        }
    }

    private fun sendDataToClients() {
        synchronized(clientsLock) {
            // Walks backwards so removeAt does not shift entries not yet visited. Example: with
            // [a, b, c], if c fails it is removed at index 2 and b is still at index 1.
            var i = clients.lastIndex
            while (i >= 0) {
                if (!sendDataToClient(clients[i])) {
                    clients.removeAt(i)
                }
                i--
            }
        }
    }

    /**
     * Returns false only on RemoteException, which is taken to mean the client's process is gone.
     */
    private fun sendDataToClient(messenger: Messenger): Boolean {
        return try {
            val msg: Message = Message.obtain(null, MESSAGE_DATA)
            msg.data = bundleOf(
                EXTRA_TRACK to track,
                EXTRA_START_AT to startTime,
                EXTRA_ELAPSED_TIME to Date().time - startTime,
                EXTRA_START_LATITUDE to startLat,
                EXTRA_START_LONGITUDE to startLng,
                EXTRA_START_ALTITUDE to startAlt,
                EXTRA_START_ACCURACY to startAcc,
                EXTRA_DISTANCE_TRAVELED to distanceTraveled
            )
            messenger.send(msg)
            true
        } catch (e: RemoteException) {
            false
        }
    }

    /**
     * Binder handed to clients in onBind; incoming messages are dispatched to IncomingHandler on
     * the main looper.
     */
    private val messenger = Messenger(IncomingHandler(this))
    private val clients = arrayListOf<Messenger>()
    private val clientsLock = Any()

    // Handling data from clients
    private class IncomingHandler(service: TrackTrackerService) : Handler(Looper.getMainLooper()) {
        // A weak reference, so the handler does not keep the service alive; messages that arrive
        // after the service is collected are dropped.
        private val service = WeakReference(service)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The new client gets a snapshot right away instead of waiting for the next timer
                // tick; the message must carry replyTo.
                MESSAGE_REGISTER_CLIENT -> service.get()?.run {
                    addClient(msg.replyTo)
                    sendDataToClient(msg.replyTo)
                }
                MESSAGE_UNREGISTER_CLIENT -> service.get()?.removeClient(msg.replyTo)
            }
        }
    }

    companion object {
        /**
         * Process-wide flag, set by a valid onStartCommand and cleared in onDestroy; isRunning
         * exposes it.
         */
        private var running = false

        fun isRunning() = running

        private const val TAG = "TrackTrackerService"

        private const val NOTIFICATION_ID = 1

        const val EXTRA_TRACK = "sk.callevia.app.ExtraTrack"
        const val EXTRA_START_AT = "sk.callevia.app.ExtraStartAt"
        const val EXTRA_ELAPSED_TIME = "sk.callevia.ExtraElapsedTime"
        const val EXTRA_START_LATITUDE = "sk.callevia.ExtraStartLatitude"
        const val EXTRA_START_LONGITUDE = "sk.callevia.ExtraStartLongitude"
        const val EXTRA_START_ALTITUDE = "sk.callevia.ExtraStartAltitude"
        const val EXTRA_START_ACCURACY = "sk.callevia.ExtraStartAccuracy"
        const val EXTRA_DISTANCE_TRAVELED = "sk.callevia.ExtraDistanceTraveled"

        // Wake lock timeout: 10 minutes
        private const val WAKELOCK_TIMEOUT = 10 * 60 * 1000L

        /**
         * Interval values are in milliseconds.
         */
        private const val LOCATION_REQUEST_INTERVAL = 5000L
        private const val LOCATION_REQUEST_FASTEST_INTERVAL = 1000L
        // Min. distance in meters between locations to add to the traveled distance
        private const val MIN_REQUIRED_DISTANCE_TRAVELED = 10

        /**
         * The what codes: register and unregister come from clients using replyTo, and
         * MESSAGE_DATA carries the bundle to them.
         */
        const val MESSAGE_REGISTER_CLIENT = 0
        const val MESSAGE_UNREGISTER_CLIENT = 1
        const val MESSAGE_DATA = 2
    }
}
