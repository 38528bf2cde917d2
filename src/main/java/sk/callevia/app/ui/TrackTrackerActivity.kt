/*
 * Shows one track on a map and runs a tracking session that starts and ends when the user scans
 * POI QR codes, with a foreground service doing the tracking. The view model holds the track, its
 * places, the selected item and the tracking state, and the observers registered from initViews
 * render them. onMapReady builds the map, the clusters and the location controller, and that
 * controller feeds every location back into the view model. A scan result goes to
 * viewModel.processScannedPoi, and the view model's start and end events then start or stop the
 * service. While the service is bound, it reports progress through IncomingHandler, which updates
 * the view model and saves the values to AppPreferences; checkForegroundServiceStatus reads them
 * back when the activity is created again. map, clusterManager and myLocation stay null until
 * onMapReady, so every observer must tolerate null map objects.
 */
package sk.callevia.app.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.format.DateUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.tabs.TabLayout
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.zxing.integration.android.IntentIntegrator
import java.io.IOException
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.json.JSONException
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.ActivityTrackTrackerBinding
import sk.callevia.app.service.TrackTrackerService
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.util.AppDialogUtils
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.app.ui.viewmodel.TrackTrackerActivityViewModel
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.MapClusterRenderer
import sk.callevia.common.ui.util.MapItem
import sk.callevia.common.ui.util.MapMarkerRenderer
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.MyMapLocation
import sk.callevia.common.ui.util.OnMapAndViewReadyListener
import sk.callevia.common.ui.util.OnTabSelectedListenerAdapter
import sk.callevia.common.ui.util.PermissionUtils
import sk.callevia.common.ui.util.PlaceMapItem
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.widget.Badge
import sk.callevia.common.ui.widget.fadeIn
import sk.callevia.common.ui.widget.fadeOut
import sk.callevia.common.util.PoiParser

/**
 * Activity for tracking user location on a track, started and ended by scanning POIs.
 *
 * Has to be started with extra [EXTRA_TRACK].
 */
class TrackTrackerActivity : AppCompatActivity(),
        OnMapAndViewReadyListener.OnMapReadyCallback,
        AlertDialogFragment.OnPositiveButtonClickListener,
        AlertDialogFragment.OnNegativeButtonClickListener {

    /**
     * Constants shared by the map setup, the tabs, the detail card and the intent contract of this
     * activity.
     */
    companion object {
        const val TAG = "TrackRecorderActivity"

        /**
         * Tab indices compared against tab.position in initMapTypeTabs; a position with no
         * matching constant leaves the map type unchanged.
         */
        private const val TAB_POSITION_MAP = 0
        private const val TAB_POSITION_SATELLITE = 1
        /**
         * Duration passed to fadeIn and fadeOut of the place detail card.
         */
        private const val CARD_FADE_DURATION = 150L

        /** Minimum zoom level of the map */
        private const val DEFAULT_MIN_ZOOM_LEVEL = 6.0f

        /** Minimum zoom level when animating to my position */
        private const val DEFAULT_MY_LOCATION_ZOOM_LEVEL = 12.0f

        /** Default bounds of camera (shown whole Slovakia) */
        private val DEFAULT_BOUNDS = MapUtils.getSlovakiaBounds()

        private const val MAX_SCAN_DISTANCE = 200

        private const val MIN_DISTANCE_TRAVELED = 200

        // Intent arguments

        /** Intent extra with [sk.callevia.common.data.callevia.model.Track] arg to track the track. */
        const val EXTRA_TRACK = "sk.callevia.app.ExtraTrack"
    }

    /** For main viewModel for activity and map data. */
    internal val viewModel: TrackTrackerActivityViewModel by viewModels {
        // The factory is created lazily on first access to viewModel, which happens in onCreate
        // through initViews. The intent must carry a Track under EXTRA_TRACK, otherwise the cast
        // or the !! throws at that point.
        GenericViewModelFactory(application, intent!!.getSerializableExtra(EXTRA_TRACK) as Track)
    }

    // For managing UI
    private lateinit var binding: ActivityTrackTrackerBinding
    /**
     * Kept so the show-on-track items can swap the visibility of their sibling item; null until
     * onCreateOptionsMenu runs.
     */
    private var menu: Menu? = null

    /**
     * Launched from the login-required dialog; whatever the result, the user state in the view
     * model is refreshed.
     */
    private val signInLauncher = registerForActivityResult(SignIn()) {
        viewModel.refreshUser()
    }

    // For map rendering
    private lateinit var mapMarkerRenderer: MapMarkerRenderer
    /**
     * Set only at the end of the first onMapReady; a non-null value also tells later onMapReady
     * calls to skip initialization.
     */
    private var map: GoogleMap? = null
    /**
     * Guards the replacement of trackPolyline in addTrack and removeTrack, so a remove and an add
     * of the track line never interleave.
     */
    private val mapModelsLock = Any()

    // Map controllers
    private var myLocation: MyMapLocation? = null // For managing current location
    /**
     * Filled in by onMapReady, which also adds the first batch of places itself; the place
     * observers only call it through ?. before then.
     */
    private var clusterManager: ClusterManager<MapItem>? = null // For managing and clustering map markers

    // For map models

    /** Drawn polyline for the track. */
    private var trackPolyline: Polyline? = null

    /** Border of Slovakia to draw. */
    private var slovakiaLayer: GeoJsonLayer? = null

    // For managing foreground service
    private var isBinded = false
    /**
     * Set in onServiceConnected and cleared on disconnect; sends go through ?. and do nothing
     * while it is null.
     */
    private var serviceMessenger: Messenger? = null

    // For controlling current permission launchers
    private val locationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        val myLocation = myLocation ?: return@registerForActivityResult

        // Grant path: record the permission in the view model and start location updates unless
        // the controller is already running.
        if (PermissionUtils.isLocationGranted(permissions)) { // if request is granted
            viewModel.setIsLocationPermissionGranted(true)

            if (!myLocation.isActive) {
                myLocation.startLocationRequest()
            }
        } else {
            // Both deny branches clear the flag, but only when no rationale may be shown, which
            // the code treats as a blocked permission, is an error shown.
            if (!PermissionUtils.shouldShowLocationPermissionRationale(this)) { // if no permission granted & don't show rationale -> user blocked permission
                // show error and reset flag that say location permission was granted by user
                viewModel.setIsLocationPermissionGranted(false)
                viewModel.showError(R.string.error_location_permission_not_granted)
            } else {
                // reset flag that say location permission was granted by user
                viewModel.setIsLocationPermissionGranted(false)
            }
        }
    }

    // For requesting permissions when user asks for current position
    private val currentLocationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        val myLocation = myLocation ?: return@registerForActivityResult

        // Same handling as locationPermissionLauncher, except that on grant it also registers
        // oneTimeObserver, so the camera moves to the first location received.
        if (PermissionUtils.isLocationGranted(permissions)) { // if request is granted
            viewModel.setIsLocationPermissionGranted(true)

            if (!myLocation.isActive) {
                myLocation.startLocationRequest()
            }

            // user requested current position -> animate after current location is received once
            myLocation.currentLocation?.observe(this, oneTimeObserver)
        } else {
            // As in locationPermissionLauncher, an error appears only when the permission counts
            // as blocked.
            if (!PermissionUtils.shouldShowLocationPermissionRationale(this)) { // if no permission granted & don't show rationale -> user blocked permission
                // show error and reset flag that say location permission was granted by user
                viewModel.setIsLocationPermissionGranted(false)
                viewModel.showError(R.string.error_location_permission_not_granted)
            } else {
                // reset flag that say location permission was granted by user
                viewModel.setIsLocationPermissionGranted(false)
            }
        }
    }

    // For receiving data form foreground service
    private val messenger = Messenger(IncomingHandler())
    /**
     * Built on the main looper, so service messages update the view model and preferences on the
     * UI thread.
     */
    private inner class IncomingHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // stopForegroundService clears isBinded before unbinding, so data that arrives late
            // after a stop is dropped and cannot restore the reset state or the deleted record.
            if (!isBinded) {
                return
            }

            // MESSAGE_DATA is the only message this handler reads; its bundle is read with the
            // same key strings that startForegroundService puts into the service intent.
            when (msg.what) {
                TrackTrackerService.MESSAGE_DATA -> { // tracking state update
                    val data = msg.data

                    val track = data.getSerializable(EXTRA_TRACK) as Track
                    val startAt = data.getLong("sk.callevia.app.ExtraStartAt")
                    val startLatitude = data.getDouble("sk.callevia.ExtraStartLatitude")
                    val startLongitude = data.getDouble("sk.callevia.ExtraStartLongitude")
                    val startAltitude = data.getDouble("sk.callevia.ExtraStartAltitude")
                    val startAccuracy = data.getFloat("sk.callevia.ExtraStartAccuracy")
                    val elapsedTime = data.getLong("sk.callevia.ExtraElapsedTime")
                    val distanceTraveled = data.getDouble("sk.callevia.ExtraDistanceTraveled")

                    // The view model gets the live values first. The same values are then saved as
                    // a TrackRecord, with the coordinates narrowed to Float, so
                    // checkForegroundServiceStatus can resume after the activity is recreated.
                    // track.id must not be null.
                    viewModel.setServiceData(startAt, elapsedTime, startLatitude, startLongitude, startAltitude, startAccuracy, distanceTraveled)

                    // save update for service
                    AppPreferences.setTrackRecord(this@TrackTrackerActivity, AppPreferences.TrackRecord(
                            track.id!!,
                            startAt,
                            startLatitude.toFloat(),
                            startLongitude.toFloat(),
                            startAltitude.toFloat(),
                            startAccuracy,
                            distanceTraveled.toFloat()
                    ))
                }
                else -> {
                    // Any other message falls through to the default Handler behaviour.
                    super.handleMessage(msg)
                }
            }
        }
    }

    // For receiving messages from foreground service
    private val serviceConnection = object : ServiceConnection {
        // Wraps the service binder in a Messenger and sends MESSAGE_REGISTER_CLIENT with replyTo
        // set to this activity's messenger, which tells the service where to deliver MESSAGE_DATA.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val messenger = Messenger(service)

            try {
                // register UI client to get data updates from service
                val message = Message.obtain(null, TrackTrackerService.MESSAGE_REGISTER_CLIENT)
                message.replyTo = this@TrackTrackerActivity.messenger
                messenger.send(message)
            } catch (e: RemoteException) {
                // A failed registration is only reported; the messenger is still stored below, so
                // a later unregister message can still be attempted.
                viewModel.showError(message = "Error sending data to service")
            }

            // Stored after the registration attempt; onDestroy and stopForegroundService use it to
            // send MESSAGE_UNREGISTER_CLIENT.
            serviceMessenger = messenger
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the messenger is dropped here; isBinded is left as it is, so unbindService
            // still runs later.
            serviceMessenger = null
        }

    }

    // For scanning POI in real world with qr codes
    internal val scanQrLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            // Any non-OK result, for example the user leaving the scanner, offers the manual start
            // or end dialog instead, and only when a location is known.
            tryToShowOptionalStartStop()
            return@registerForActivityResult
        }

        // contents is null when the scanner returned nothing it could decode.
        val scanResult = IntentIntegrator.parseActivityResult(result.resultCode, result.data)
        val calleviaUrl = scanResult.contents
        if (calleviaUrl == null) {
            viewModel.showError(R.string.message_invalid_qr_code)
            return@registerForActivityResult
        }

        // PoiParser reports -1 when no POI number can be taken from the scanned text; that is
        // treated the same as an unreadable code.
        val poiParser = PoiParser(calleviaUrl)
        if (poiParser.poi == -1) {
            viewModel.showError(R.string.message_invalid_qr_code)
            return@registerForActivityResult
        }

        // The view model decides whether this POI starts or ends the track; completion comes back
        // through startScanCompleted or endScanCompleted, observed in initSuccessfulScan.
        viewModel.processScannedPoi(poiParser.poi)
    }

    /** Observer that animates camera to user current location once. */
    private val oneTimeObserver: Observer<Location> = object : Observer<Location> {
        // Removes itself after the first animation, so only one location moves the camera.
        // onCameraMoveListener also removes it, which cancels a pending jump once the camera
        // moves.
        override fun onChanged(location: Location) {
            if (location != null) {
                animateToPosition(LatLng(location.latitude, location.longitude))
                myLocation?.currentLocation?.removeObserver(this)
            }
        }
    }

    /**
     * The binding must exist before initViews registers observers on its views. The service check
     * runs last, so restored tracking data lands in observers that are already registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTrackTrackerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)

            // Title and subtitle are cleared so the toolbar shows only the up arrow and the menu.
            title = null
            subtitle = null
        }

        // Must exist before onMapReady, which uses it for the start and end markers and for the
        // cluster renderer.
        mapMarkerRenderer = MapMarkerRenderer(this)

        initViews()

        val track = intent?.getSerializableExtra(EXTRA_TRACK) as? Track
        if (track != null && track.id != null) {
            // Records the visit with this class's simple name, and only when the track has an id.
            viewModel.visitTrack(javaClass.simpleName, track.id!!)
        }

        // Resumes a service session for this track that is still running, or stops and clears one
        // that belongs to another track or to a logged-out user.
        checkForegroundServiceStatus()
    }

    /**
     * The new intent must carry a Track. The track is swapped in the view model and the service
     * check runs again, which stops a session recorded for a different track id.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val track = intent?.getSerializableExtra(EXTRA_TRACK) as Track
        viewModel.setTrack(track)

        checkForegroundServiceStatus()
    }

    /**
     * Unregisters and unbinds but does not stop the service, so tracking goes on after the
     * activity is gone; the next onCreate resumes it from the saved record.
     */
    override fun onDestroy() {
        super.onDestroy()

        // unregister UI client to get data updates from service
        val msg = Message.obtain(null, TrackTrackerService.MESSAGE_UNREGISTER_CLIENT)
        msg.replyTo = messenger
        serviceMessenger?.send(msg)
        if (isBinded) {
            unbindService(serviceConnection)
        }

        // Stops any running camera animation and releases location updates held by the controller.
        map?.stopAnimation()
        myLocation?.clearLocationRequest()
    }

    /**
     * Registers all view model observers before the map exists; map-related ones tolerate null map
     * objects until onMapReady.
     */
    private fun initViews() {
        initMapTypeTabs()
        initButtons()
        initMapData()
        initMapCard()
        initScale()
        initLoader()
        initSuccessfulScan()
        initModalMessage()

        // View model messages, such as errors from showError, are shown as snackbars on the root
        // view.
        SnackbarUtils.observe(this, viewModel.message, binding.root)

        // wait for binding to be done
        val view: View = binding.root
        // The map fragment listener is created only once the root has a valid layout; otherwise it
        // waits for the next layout pass.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                ) {
                    // Removed on the first call so the map listener is set up once, even if layout
                    // happens again.
                    view.removeOnLayoutChangeListener(this)

                    // init map fragment
                    val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_track_tracker_map) as SupportMapFragment
                    // Calls back onMapReady of this activity when both the map and its view are
                    // ready.
                    OnMapAndViewReadyListener(mapFragment, this@TrackTrackerActivity)
                }
            })
        } else {
            // init map fragment
            val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_track_tracker_map) as SupportMapFragment
            OnMapAndViewReadyListener(mapFragment, this@TrackTrackerActivity)
        }
    }

    // ===== Menu ======================================================================================================

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept for the show-on-track toggles in onOptionsItemSelected.
        this.menu = menu
        menuInflater.inflate(R.menu.activity_track_tracker, menu)

        // Only the true case is handled: the "on" item is shown and the "off" item hidden.
        // Otherwise the menu resource's own visibility applies. showOnTrack must already hold a
        // value.
        if (viewModel.showOnTrack.value!!) {
            menu.findItem(R.id.menu_show_on_track_on)?.let {
                it.isVisible = true
                it.isEnabled = true
            }
            menu.findItem(R.id.menu_show_on_track_off)?.let {
                it.isVisible = false
                it.isEnabled = false
            }
        }

        return true
    }

    /**
     * Up navigation goes through the same cancellation check as back; the my-location item moves
     * the camera to the next fix.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showCancellationDialog()
                true
            }
            R.id.menu_map_my_location -> {
                requestCurrentLocation()
                true
            }
            // The two show-on-track items act as one toggle. Selecting one updates the view model,
            // whose observer rebuilds the clustered places, and then shows the other item in its
            // place.
            R.id.menu_show_on_track_off -> {
                viewModel.setShowOnTrack(true)
                item.isVisible = false
                item.isEnabled = false
                menu?.findItem(R.id.menu_show_on_track_on)?.let {
                    it.isVisible = true
                    it.isEnabled = true
                }
                true
            }
            // Mirror of the branch above: hides the places and shows the "off" item again.
            R.id.menu_show_on_track_on -> {
                viewModel.setShowOnTrack(false)
                item.isVisible = false
                item.isEnabled = false
                menu?.findItem(R.id.menu_show_on_track_off)?.let {
                    it.isVisible = true
                    it.isEnabled = true
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Switches between normal and satellite maps; the Slovakia border layer is drawn only on the
     * satellite map. Tab changes made before the map is ready are ignored.
     */
    private fun initMapTypeTabs() {
        binding.activityTrackTrackerTabs.addOnTabSelectedListener(object : OnTabSelectedListenerAdapter() {

            override fun onTabSelected(tab: TabLayout.Tab) {
                val map = map ?: return

                when (tab.position) {
                    TAB_POSITION_MAP -> {
                        map.mapType = GoogleMap.MAP_TYPE_NORMAL
                        slovakiaLayer?.removeLayerFromMap()
                    }
                    TAB_POSITION_SATELLITE -> {
                        map.mapType = GoogleMap.MAP_TYPE_SATELLITE
                        slovakiaLayer?.addLayerToMap()
                    }
                }
            }

        })
    }

    /**
     * Chooses one of five button states from the tracking state: running, waiting for the start
     * scan, waiting for a first location, no location, or a location with no start point. The
     * elapsed time is turned to seconds for display, for example 125000 ms becomes 125 s, shown as
     * 02:05.
     */
    private fun initButtons() {
        viewModel.trackingState.observe(this) { tracker ->
            binding.activityTrackTrackerTime.text = DateUtils.formatElapsedTime(tracker.elapsedTime / DateUtils.SECOND_IN_MILLIS)

            // Running state: tracking is on, a location exists and the end coordinates are set. A
            // coordinate of 0.0 counts as not set, which is also the value stopForegroundService
            // resets it to.
            if (tracker.location != null && tracker.isTracking && tracker.endPosLat != 0.0 && tracker.endPosLng != 0.0) {
                // running
                binding.activityTrackTrackerBtnTitle.text = getString(R.string.label_scan_ending_poi)
                binding.activityTrackTrackerBtnTitle.visibility = View.VISIBLE

                binding.activityTrackTrackerBtnSubtitle.text = null
                binding.activityTrackTrackerBtnSubtitle.visibility = View.GONE

                // Altitude is rounded to whole units; the info row is visible only while running.
                binding.activityTrackTrackerAltitude.text = tracker.location!!.altitude.roundToInt().toString()
                binding.activityTrackTrackerInfo.visibility = View.VISIBLE

                setButtonEnabled(true)
            } else if (tracker.location != null && tracker.startPosLat != 0.0 && tracker.startPosLng != 0.0) {
                // waiting

                val distance = SphericalUtil.computeDistanceBetween(
                        LatLng(tracker.startPosLat, tracker.startPosLng),
                        LatLng(tracker.location!!.latitude, tracker.location!!.longitude)
                )
                // The distance from SphericalUtil is in meters and is cut to Long before
                // formatting; for example, 1523.7 m becomes 1523.
                val distanceText = MapUtils.formatDistance(this, distance.toLong())

                binding.activityTrackTrackerBtnTitle.text = getString(R.string.label_scan_starting_poi)
                binding.activityTrackTrackerBtnTitle.visibility = View.VISIBLE

                binding.activityTrackTrackerBtnSubtitle.text = getString(R.string.label_distance_from_starting_point, distanceText)
                binding.activityTrackTrackerBtnSubtitle.visibility = View.VISIBLE

                binding.activityTrackTrackerAltitude.text = tracker.location!!.altitude.roundToInt().toString()
                binding.activityTrackTrackerInfo.visibility = View.INVISIBLE

                setButtonEnabled(true)
            } else if (tracker.location == null && tracker.isLocationPermissionGranted && tracker.startPosLat != 0.0 && tracker.startPosLng != 0.0) {
                // permission is okey, but don't have location yet
                // check status
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // The "not available" text is shown only when both the GPS and the network
                // providers are off; if either is on, the user is told to wait.
                val gpsInfoDisabled = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                val wirelessInfoDisabled = !locationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER
                )
                val providersDisabled = gpsInfoDisabled && wirelessInfoDisabled

                binding.activityTrackTrackerBtnTitle.text = null
                binding.activityTrackTrackerBtnTitle.visibility = View.GONE

                binding.activityTrackTrackerAltitude.text = "0"
                binding.activityTrackTrackerInfo.visibility = View.INVISIBLE

                // The button stays disabled until a location arrives, because scanning needs a
                // known position.
                setButtonEnabled(false)

                binding.activityTrackTrackerBtnSubtitle.text =
                    if (providersDisabled) getString(R.string.label_location_not_available) else getString(R.string.label_please_wait)
                binding.activityTrackTrackerBtnSubtitle.visibility = View.VISIBLE
            }
            else if (tracker.location == null) {
                // No location and either no permission or no start point: the button is disabled
                // with a plain not-available message.
                binding.activityTrackTrackerBtnTitle.text = null
                binding.activityTrackTrackerBtnTitle.visibility = View.GONE

                binding.activityTrackTrackerBtnSubtitle.text = getString(R.string.label_location_not_available)
                binding.activityTrackTrackerBtnSubtitle.visibility = View.VISIBLE

                binding.activityTrackTrackerAltitude.text = "0"
                binding.activityTrackTrackerInfo.visibility = View.INVISIBLE

                setButtonEnabled(false)
            } else {
                // show button without location
                binding.activityTrackTrackerBtnTitle.text = getString(R.string.label_scan_starting_poi)
                // A location but no start coordinates: the scan title is shown, but the button
                // stays disabled.
                binding.activityTrackTrackerBtnTitle.visibility = View.VISIBLE

                binding.activityTrackTrackerBtnSubtitle.text = null
                binding.activityTrackTrackerBtnSubtitle.visibility = View.GONE

                binding.activityTrackTrackerAltitude.text = "0"
                binding.activityTrackTrackerInfo.visibility = View.INVISIBLE

                setButtonEnabled(false)
            }
        }

        // A click first makes sure the location permission is granted, then requires login, and
        // only then opens the QR scanner, whose result goes to scanQrLauncher.
        binding.activityTrackTrackerBtn.setOnClickListener {
            if (!PermissionUtils.isLocationGranted(this)) {
                requestLocation()
                return@setOnClickListener
            }

            requireLogin(R.string.message_login_required_for_track_tracking) {
                scanQrLauncher.launch(IntentIntegrator(this).createScanIntent())
            }
        }
    }

    /**
     * Button, icon, title and subtitle are always enabled or disabled together, so their styles
     * stay in step.
     */
    private fun setButtonEnabled(isEnabled: Boolean) {
        binding.activityTrackTrackerBtn.isEnabled = isEnabled
        binding.activityTrackTrackerBtnIcon.isEnabled = isEnabled
        binding.activityTrackTrackerBtnTitle.isEnabled = isEnabled
        binding.activityTrackTrackerBtnSubtitle.isEnabled = isEnabled
    }

    /**
     * The places observer and the show-on-track observer both fully rebuild the cluster items
     * (clear, add if shown, re-cluster), so it does not matter which of them fires last.
     */
    private fun initMapData() {
        viewModel.places.observe(this) {
            clusterManager?.clearItems()

            if (viewModel.showOnTrack.value!!) {
                clusterManager?.addItems(it)
            }

            clusterManager?.cluster()
        }

        viewModel.showOnTrack.observe(this) {
            clusterManager?.clearItems()

            if (it) {
                // places must hold a value whenever showOnTrack becomes true, or the !! throws.
                clusterManager?.addItems(viewModel.places.value!!)
            }

            clusterManager?.cluster()
        }

        // A null value removes the line. Data that arrives before the map is ready is skipped here
        // and drawn by onMapReady from the current value.
        viewModel.trackData.observe(this) { trackData ->
            if (trackData == null) {
                removeTrack()
            } else {
                addTrack(map ?: return@observe, trackData)
            }
        }
    }

    /**
     * Any selection that is not a PlaceMapItem, null included, hides the card; a place fills the
     * card and fades it in.
     */
    private fun initMapCard() {
        viewModel.selectedMapItem.observe(this) { item ->
            val card = binding.activityTrackTrackerCard
            if (item !is PlaceMapItem) {
                card.fadeOut(CARD_FADE_DURATION)
                return@observe
            }

            // Listeners are set again for each selection so they capture the current item and not
            // one shown earlier.
            card.setOnNavigateClickListener {
                IntentUtils.navigateTo(card.context, item.position.latitude, item.position.longitude)
            }
            card.setOnCloseClickListener {
                viewModel.setSelectedMapItem(null)
            }

            // A missing name gives an empty title, which is also what the show-more action
            // receives.
            val title = (item.place.nameWithStars ?: "")
            card.title = title
            card.subtitle1 = null
            // The village name and the perex are HTML-decoded to plain text before display.
            card.subtitle2 = item.place.village?.name?.let { unescaped ->
                HtmlCompat.fromHtml(unescaped, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            }
            card.setRating(item.place.rating?.roundToInt() ?: 0)
            card.setVotes(item.place.votes ?: 0)
            card.text = item.place.perex?.let { unescaped ->
                HtmlCompat.fromHtml(unescaped, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            }
            // Without a place id the show-more listener is cleared, so the action of a previous
            // place is not left on the card.
            if (item.place.id != null) {
                card.setOnShowMoreClickListener {
                    AppIntentUtils.openGenericPlace(this@TrackTrackerActivity, item.place.id!!, title)
                }
            } else {
                card.setOnShowMoreClickListener(null)
            }
            card.setImageUri(item.place.teaserImageUri)
            card.setPoi(item.place.teaserPoiNumber, item.place.teaserPoiSign)

            // Old badges are removed first; then tags are added in red and categories in blue,
            // skipping entries that lack a name or an id.
            card.removeBadges()

            val tags = item.place.tags?.filter { it.name != null && it.id != null } ?: listOf()
            val categories = item.place.categories?.filter { it.name != null && it.id != null } ?: listOf()

            for (tag in tags) {
                val color = ContextCompat.getColor(card.context, R.color.red)
                card.addBadge(Badge.TextContent(color, tag.name!!))
            }

            for (category in categories) {
                val color = ContextCompat.getColor(card.context, R.color.blue)
                card.addBadge(Badge.TextContent(color, category.name!!))
            }

            card.fadeIn(CARD_FADE_DURATION)
        }
    }

    private fun initScale() {
        // The map scale bar shows metric units only.
        binding.activityTrackTrackerScale.metersOnly()
    }

    private fun initLoader() {
        // The progress view follows the view model's loading flag.
        viewModel.loader.observe(this) { loading ->
            binding.activityTrackTrackerProgress.setLoading(loading)
        }
    }

    private fun initSuccessfulScan() {
        // Acts only when event.once is true. The service is started with the current time as its
        // start, the user's start position and the distance from the tracking state.
        viewModel.startScanCompleted.observe(this) { event ->
            if (event.once != true) {
                return@observe
            }

            // trackingState must already hold a value here.
            val tracker = viewModel.trackingState.value!!

            startForegroundService(
                    viewModel.track,
                    Date().time,
                    tracker.userStartLat,
                    tracker.userStartLng,
                    tracker.userStartAlt,
                    tracker.userStartAcc,
                    tracker.distanceTraveled
            )
        }

        // Ending the track stops and clears the service session, then shows the completion dialog.
        viewModel.endScanCompleted.observe(this) { event ->
            if (event.once != true) {
                return@observe
            }

            stopForegroundService()
            showDialogFragment(AppDialogUtils.buildTrackCompletedDialog(this))
        }
    }

    private fun initModalMessage() {
        // Each modal message is shown at most once, as an OK-only alert, and only when event.once
        // yields a value.
        viewModel.modalMessage.observe(this) { event ->
            val message = event.once ?: return@observe

            val dialog = AlertDialogFragment
                    .newInstance(
                            title = message.title,
                            message = message.message,
                            positiveButton = getString(R.string.button_ok)
                    )

            showDialogFragment(dialog)
        }
    }

    // ===== Foreground tracking service ===============================================================================

    private fun checkForegroundServiceStatus() {
        // check if service is running -> if yes, update tracking UI
        if (!TrackTrackerService.isRunning() || !AppPreferences.isUserLoggedIn(this)) {
            // With the service stopped or the user logged out, stopForegroundService still runs,
            // which clears any stale record and resets the tracking state to zeros.
            stopForegroundService()
            return
        }

        // The saved record lets the activity resume a running session. Elapsed time is recomputed
        // from the wall clock; for example, startAt at 10:00:00 and now at 10:05:00 give 300000
        // ms. The service is then started again with the same values so that it is bound and sends
        // updates.
        val trackRecord = AppPreferences.getTrackRecord(this)

        // check if service is running for current track
        if (trackRecord.trackId != viewModel.track.id || trackRecord.startAt == 0L || trackRecord.startLat == 0.0f || trackRecord.startLng == 0.0f) {
            // A record for another track, or one with no start time or zero start coordinates,
            // counts as stale and ends the session.
            stopForegroundService()
            return
        }

        // update tracking UI
        viewModel.setServiceData(
                trackRecord.startAt,
                Date().time - trackRecord.startAt,
                trackRecord.startLat.toDouble(),
                trackRecord.startLng.toDouble(),
                trackRecord.startAlt.toDouble(),
                trackRecord.startAcc,
                trackRecord.distanceTraveled.toDouble()
        )

        // start service again to get data updates
        startForegroundService(
                viewModel.track,
                trackRecord.startAt,
                trackRecord.startLat.toDouble(),
                trackRecord.startLng.toDouble(),
                trackRecord.startAlt.toDouble(),
                trackRecord.startAcc,
                trackRecord.distanceTraveled.toDouble()
        )
    }

    /**
     * Saves the record first, then starts the service with the same values as extras. The same
     * intent is used to bind once, so calling this again restarts the service but does not bind
     * twice.
     */
    private fun startForegroundService(
            track: Track,
            startAt: Long,
            startLatitude: Double,
            startLongitude: Double,
            startAltitude: Double,
            startAccuracy: Float,
            distanceTraveled: Double
    ) {
        AppPreferences.setTrackRecord(this, AppPreferences.TrackRecord(
                track.id!!,
                startAt,
                startLatitude.toFloat(),
                startLongitude.toFloat(),
                startAltitude.toFloat(),
                startAccuracy,
                distanceTraveled.toFloat()
        ))

        val intent = Intent(this, TrackTrackerService::class.java)
                .putExtra(EXTRA_TRACK, track)
                .putExtra("sk.callevia.app.ExtraStartAt", startAt)
                .putExtra("sk.callevia.ExtraStartLatitude", startLatitude)
                .putExtra("sk.callevia.ExtraStartLongitude", startLongitude)
                .putExtra("sk.callevia.ExtraStartAltitude", startAltitude)
                .putExtra("sk.callevia.ExtraStartAccuracy", startAccuracy)
                .putExtra("sk.callevia.ExtraDistanceTraveled", distanceTraveled)

        // Started as a foreground service, so tracking can continue while the activity is in the
        // background or destroyed.
        ActivityCompat.startForegroundService(this, intent)

        // bind service to get updates of track
        if (!isBinded) {
            // BIND_AUTO_CREATE creates the service if it is not running; the flag is set at once,
            // so a second call skips binding.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            isBinded = true
        }
    }

    /**
     * Order matters: unregister the client, clear isBinded so IncomingHandler drops late data,
     * unbind, stop the service, delete the record, and then reset the view model to the zero
     * values that initButtons treats as not set.
     */
    private fun stopForegroundService() {
        // unregister UI client to get data updates from service
        val msg = Message.obtain(null, TrackTrackerService.MESSAGE_UNREGISTER_CLIENT)
        msg.replyTo = messenger
        serviceMessenger?.send(msg)

        if (isBinded) {
            isBinded = false
            unbindService(serviceConnection)
        }

        stopService(Intent(this, TrackTrackerService::class.java))
        AppPreferences.removeTrackRecord(this)

        // reset view model states
        viewModel.setServiceData(0, 0, 0.0, 0.0, 0.0, 0f, 0.0)
    }

    // ===== Map ======================================================================================================

    override fun onMapReady(googleMap: GoogleMap) {
        // OnMapAndViewReadyListener may call this again; once set up, the map only refreshes the
        // scale.
        if (map != null) {
            updateScale(map!!.cameraPosition)
            return
        }

        // Compass, rotation, tilt, toolbar and indoor maps are turned off, so the map stays flat
        // and north-up.
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isIndoorLevelPickerEnabled = false
        googleMap.isIndoorEnabled = false
        // The camera target is kept inside the country bounds, and the user cannot zoom out past
        // DEFAULT_MIN_ZOOM_LEVEL.
        googleMap.setLatLngBoundsForCameraTarget(DEFAULT_BOUNDS)
        googleMap.setMinZoomPreference(DEFAULT_MIN_ZOOM_LEVEL)

        // The JSON style is read in full from a raw resource as UTF-8; the reader is closed by
        // use.
        val mapStyleOptions = MapStyleOptions(resources.openRawResource(R.raw.mapstyle_options).bufferedReader(Charsets.UTF_8).use { it.readText() })
        googleMap.setMapStyle(mapStyleOptions)

        // track polyline is set
        viewModel.trackData.value?.let {
            // Draws track data that loaded before the map was ready; later changes come through
            // the trackData observer.
            addTrack(googleMap, it)
        }

        // track places are set
        addMarkers(googleMap, viewModel.track)

        // setup clusters
        val clusterManager: ClusterManager<MapItem> = ClusterManager(this, googleMap)
        // Cluster clicks zoom in one step; item clicks select the item for the detail card.
        clusterManager.setOnClusterClickListener(::onClusterClickListener)
        clusterManager.setOnClusterItemClickListener(::onClusterItemClickListener)
        clusterManager.renderer = MapClusterRenderer(this, googleMap, clusterManager, mapMarkerRenderer)
        if (viewModel.showOnTrack.value!!) {
            // Adds the places up front, because the places observer found a null clusterManager
            // when it fired earlier.
            clusterManager.addItems(viewModel.places.value)
        }

        // Both camera listeners update the scale; the idle one also re-clusters through the
        // cluster manager.
        googleMap.setOnCameraMoveListener(::onCameraMoveListener)
        googleMap.setOnCameraIdleListener(::onCameraIdleListener)

        try {
            // The border layer is built but not added to the map; only the satellite tab adds it.
            // If loading fails the layer stays null and the tab calls do nothing.
            slovakiaLayer = GeoJsonLayer(googleMap, R.raw.slovakia_borders, this).apply {
                // setup styles
                defaultPolygonStyle.strokeWidth = resources.displayMetrics.density * 1.5f
                defaultPolygonStyle.strokeColor = ContextCompat.getColor(this@TrackTrackerActivity, R.color.primary)
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        }
        // Setting our own marker click listener replaces the cluster manager's handler, so
        // onMarkerClickListener forwards clicks to it. The marker managers of the cluster manager
        // and the border layer claim the map's marker clicks in tasks they post, so this listener
        // is set in a task posted after theirs.
        Handler(Looper.getMainLooper()).post { googleMap.setOnMarkerClickListener(::onMarkerClickListener) }

        // setup my location
        val myPositionController = MyMapLocation(
            this,
            googleMap
        )
        // Every location fix goes to the view model, which derives trackingState for the button
        // and the distance text.
        myPositionController.currentLocation.observe(this) { location ->
            viewModel.setLocation(location)
        }

        // Assigned before requestLocation, which returns early while myLocation is null.
        myLocation = myPositionController
        requestLocation()

        // Shows the scale for the first camera position before any camera event.
        updateScale(googleMap.cameraPosition)

        // save all initialised objects to class fields
        this.map = googleMap
        // Set last, so observers keep skipping map work until the whole setup has finished.
        this.clusterManager = clusterManager
    }

    /**
     * Replaces the track line and fits the camera to it, with a 32 dp padding; at a density of
     * 2.75 that is 88 px.
     */
    private fun addTrack(map: GoogleMap, data: TrackData) {
        // Everything runs under mapModelsLock, so removing the old line and adding the new one
        // happen as one step.
        synchronized(mapModelsLock) {
            // remove track
            trackPolyline?.remove()
            trackPolyline = null

            // create polyline container
            val coveredPositions = ArrayList<LatLng>()
            val coveredPositionBoundsBuilder = LatLngBounds.builder()

            // create track poyline
            try {
                val trackPolylineOptions = MapUtils.createTrackPolylineOptions(data)

                // prepare bounds for track marker
                for (p in trackPolylineOptions.points) {
                    coveredPositions.add(p)
                    coveredPositionBoundsBuilder.include(p)
                }

                trackPolyline = map.addPolyline(trackPolylineOptions)
            } catch (e: IllegalArgumentException) {
                // Invalid track data is reported and no line is drawn; the old line has already
                // been removed.
                viewModel.showError(message = "Error rendering track", cause = e)
                return
            }

            // move camera to show the whole track
            if (coveredPositions.isEmpty()) {
                // Without points there is nothing to fit, and LatLngBounds.Builder.build needs at
                // least one included point.
                return
            }

            val bounds = coveredPositionBoundsBuilder.build()
            val padding = (resources.displayMetrics.density * 32).toInt()

            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
        }
    }

    /**
     * Removes the drawn line under the same lock as addTrack.
     */
    private fun removeTrack() {
        synchronized(mapModelsLock) {
            trackPolyline?.remove()
            trackPolyline = null
        }
    }

    /**
     * Adds the start and end places as plain markers, outside the cluster manager, each tagged
     * with its map item so onMarkerClickListener can open the card.
     */
    private fun addMarkers(map: GoogleMap, track: Track) {
        var startAdded = false
        if (track.placeStart != null) {
            try {
                val placeStartMapItem = MapUtils.createMapItem(this, track.placeStart!!)
                val placeStartMarker = map.addMarker(MapUtils.createMarkerOptions(mapMarkerRenderer, placeStartMapItem))

                placeStartMarker?.tag = placeStartMapItem

                startAdded = true
            } catch (e: IllegalArgumentException) {
                viewModel.showError(message = "Can't add placeStart to map", cause = e)
            }
        }

        if (track.placeEnd != null) {
            // skip adding of place end if id is same as start
            if (startAdded && track.placeStart!!.id!! == track.placeEnd!!.id) {
                // When end and start share an id, for example on a loop that starts and ends at
                // one place, only the start marker is drawn. This needs a start that was actually
                // added and a non-null start id.
                return
            }

            try {
                val placeEndMapItem = MapUtils.createMapItem(this, track.placeEnd!!)
                val placeEndMarker = map.addMarker(MapUtils.createMarkerOptions(mapMarkerRenderer, placeEndMapItem))

                placeEndMarker?.tag = placeEndMapItem
            } catch (e: IllegalArgumentException) {
                viewModel.showError(message = "Can't add placeEnd to map", cause = e)
            }
        }
    }

    /**
     * Because this listener replaces the cluster manager's own, the manager is forwarded the idle
     * event so it re-clusters.
     */
    private fun onCameraIdleListener() {
        map?.cameraPosition?.let {
            updateScale(it)
        }

        clusterManager?.onCameraIdle()
    }

    /**
     * Any camera movement cancels a pending one-time jump to the user's location.
     */
    private fun onCameraMoveListener() {
        map?.cameraPosition?.let {
            updateScale(it)
        }

        // cancel automated position changes
        myLocation?.currentLocation?.removeObserver(oneTimeObserver)
    }

    /**
     * Centers the camera on the marker over 300 ms, gives the cluster manager the first chance to
     * handle the click, and otherwise opens the card for a tagged place. Returning true consumes
     * every click, so the map's default info window and centering do not run.
     */
    private fun onMarkerClickListener(marker: Marker): Boolean {
        // animate camera into the marker
        map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position), 300, null)

        // manage cluster clicks
        if (clusterManager?.onMarkerClick(marker) == true) {
            return true
        }

        // manage poi marker clicks
        (marker.tag as? PlaceMapItem)?.let { item ->
            viewModel.setSelectedMapItem(item)
        }

        return true
    }

    private fun onClusterClickListener(cluster: Cluster<MapItem>): Boolean {
        map?.let {
            // Zooms one level in, capped at the map's max zoom; for example, at zoom 20.5 with a
            // max of 21 the target is 21.
            val zoom = min(it.cameraPosition.zoom + 1f, it.maxZoomLevel)
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(cluster.position, zoom)
            it.animateCamera(cameraUpdate, 300, null)
        }

        return true
    }

    private fun onClusterItemClickListener(item: MapItem): Boolean {
        // A click on a single clustered item selects it; the card observer then shows it if it is
        // a PlaceMapItem.
        viewModel.setSelectedMapItem(item)

        return true
    }

    // ===== Tracking ======================================================================================================

    private fun requestLocation() {
        // Starts location updates if the permission is granted. Otherwise it shows a rationale
        // dialog whose OK relaunches the request, or asks directly when no rationale is due.
        // Nothing happens before the map sets myLocation.
        val myLocation = myLocation ?: return

        if (PermissionUtils.isLocationGranted(this)) { // if request is granted
            viewModel.setIsLocationPermissionGranted(true)

            if (!myLocation.isActive) {
                myLocation.startLocationRequest()
            }
        } else if (PermissionUtils.shouldShowLocationPermissionRationale(this)) { // if user denied once or didn't choose
            // ask user to grant location permissions (has to be asked for showing permissions that were blocked once and user switch location back on)
            showDialogFragment(
                    AlertDialogFragment
                            .newInstance(
                                    R.id.dialog_map_position_rationale,
                                    getString(R.string.title_location_request),
                                    getString(R.string.message_location_request_info_map),
                                    getString(R.string.button_ok),
                                    getString(R.string.button_cancel)
                            )
            )
        } else {
            // Result handled by locationPermissionLauncher.
            locationPermissionLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
        }
    }

    /**
     * Same flow as requestLocation, but with its own dialog id and launcher. When the permission
     * is already granted, the camera also jumps to the next location.
     */
    private fun requestCurrentLocation() {
        val myLocation = myLocation ?: return

        if (PermissionUtils.isLocationGranted(this)) { // if request is granted
            viewModel.setIsLocationPermissionGranted(true)

            if (!myLocation.isActive) {
                myLocation.startLocationRequest()
            }

            // user requested current position -> animate after current location is received once
            myLocation.currentLocation.observe(this, oneTimeObserver)
        } else if (PermissionUtils.shouldShowLocationPermissionRationale(this)) { // if user denied once or didn't choose
            // ask user to grant location permissions (has to be asked for showing permissions that were blocked once and user switch location back on)
            showDialogFragment(
                    AlertDialogFragment
                            .newInstance(
                                    R.id.dialog_map_current_position_rationale,
                                    getString(R.string.title_location_request),
                                    getString(R.string.message_location_request_info_map),
                                    getString(R.string.button_ok),
                                    getString(R.string.button_cancel)
                            )
            )
        } else {
            // Result handled by currentLocationPermissionLauncher, which also registers the
            // one-time camera jump.
            currentLocationPermissionLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
        }

    }

    /**
     * Animate camera map to certain position iff map is initialized.
     */
    private fun animateToPosition(pos: LatLng) {
        // Never zooms out: at zoom 8 the camera goes to 12, and at zoom 15 it stays at 15.
        map?.let {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, max(it.cameraPosition.zoom, DEFAULT_MY_LOCATION_ZOOM_LEVEL))
            it.animateCamera(cameraUpdate)
        }
    }

    /**
     * Update scale text according to actual zoom and position of camera.
     */
    private fun updateScale(cameraPosition: CameraPosition) {
        // The scale depends on latitude as well as zoom, so both come from the camera position.
        binding.activityTrackTrackerScale.update(cameraPosition.zoom, cameraPosition.target.latitude)
    }

    // ===== UI ======================================================================================================

    override fun onBackPressed() {
        // Back first closes an open detail card; only when none is open does it go through the
        // cancellation check.
        if (viewModel.selectedMapItem.value != null) {
            // close detail card
            viewModel.setSelectedMapItem(null)
        } else {
            // show cancellation dialog if tracking is running
            showCancellationDialog()
        }
    }

    private fun showCancellationDialog() {
        // While tracking, leaving needs confirmation through a dialog; otherwise it navigates away
        // at once. trackingState must hold a value.
        if (viewModel.trackingState.value!!.isTracking) {
            showDialogFragment(AppDialogUtils.buildTrackingCancellationDialog(this))
        } else {
            navigateBackOrToMain()
        }
    }

    private fun navigateBackOrToMain() {
        // When this activity is the only one in its task, it opens MainActivity with clear-top and
        // single-top and finishes the task's activities instead of closing the app.
        if (isTaskRoot) {
            val intent = Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                finishAffinity()
                return
            }
        }

        // Otherwise, or when MainActivity cannot be resolved, the default back behaviour finishes
        // this activity.
        super.onBackPressed()
    }

    private fun tryToShowOptionalStartStop() {
        // Offers to start or end without scanning, but only when a location is known; without one,
        // nothing is shown.
        val status = viewModel.trackingState.value!!

        if (!status.isTracking && status.location != null) {
            showDialogFragment(AppDialogUtils.buildStartTrackingWithoutScanningDialog(this))
        } else if (status.isTracking && status.location != null) {
            showDialogFragment(AppDialogUtils.buildEndTrackingWithoutScanningDialog(this))
        }
    }

    /**
     * Routes positive clicks by dialog id: the rationale dialogs relaunch their permission
     * request, cancellation stops the session before leaving, and the login dialog starts sign-in.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, resultBundle: Bundle?) {
        when (id) {
            R.id.dialog_map_current_position_rationale -> { // from requestCurrentLocation()
                currentLocationPermissionLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
            R.id.dialog_map_position_rationale -> { // from requestLocation()
                locationPermissionLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
            R.id.dialog_tracking_cancellation -> { // cancelled tracking
                stopForegroundService()

                navigateBackOrToMain()
            }
            R.id.dialog_login_required -> { // user is not logged in
                signInLauncher.launch()
            }
            R.id.dialog_start_tracking_without_scanning -> {
                // Manual start or end feeds the place's POI id to the same path as a scan, with 0
                // when the place or its id is missing.
                viewModel.processScannedPoi(viewModel.track.placeStart?.poiId ?: 0)
            }
            R.id.dialog_end_tracking_without_scanning -> {
                viewModel.processScannedPoi(viewModel.track.placeEnd?.poiId ?: 0)
            }
        }
    }

    /**
     * Declining either rationale only records the permission as not granted; the other dialogs
     * need no negative handling.
     */
    override fun onAlertDialogNegativeClick(dialog: DialogFragment, id: Int, resultBundle: Bundle?) {
        when (id) {
            R.id.dialog_map_current_position_rationale, // from requestCurrentLocation
            R.id.dialog_map_position_rationale -> { // from requestLocation()
                viewModel.setIsLocationPermissionGranted(false)
            }
        }
    }

}
