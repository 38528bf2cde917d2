/*
 * Shows a map and two lists of points of interest for the tracks and places passed in the
 * launching intent, and lets a signed-in user scan a QR code at a nearby undiscovered point to
 * open it. The view model exposes places, track geometry, POI places and the discovered and
 * undiscovered lists as observable data, and initViews wires an observer to each. The map is set
 * up once, in onMapReady, after both the layout and the map fragment are ready. Until then map and
 * clusterManager are null, so observers skip map work and onMapReady draws from the view model's
 * current values. Track overlays and POI markers live in lists, each guarded by its own lock, so
 * every redraw removes the previous set before adding the new one.
 */
package sk.callevia.app.ui

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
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
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.zxing.integration.android.IntentIntegrator
import java.io.IOException
import java.io.Serializable
import kotlin.math.min
import org.json.JSONException
import sk.callevia.app.R
import sk.callevia.app.core.Config
import sk.callevia.app.databinding.ActivitySearchPoiBinding
import sk.callevia.app.ui.adapter.SearchPoiAdapter
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.app.ui.viewmodel.SearchPoiActivityViewModel
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.DialogUtils
import sk.callevia.common.ui.util.Event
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
import sk.callevia.common.ui.util.toPlaceMapItems
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.util.PoiParser

/**
 * Serves as the map-ready callback for OnMapAndViewReadyListener and as the positive-button
 * handler for the login and location-rationale dialogs it shows.
 */
class SearchPoiActivity : AppCompatActivity(), OnMapAndViewReadyListener.OnMapReadyCallback,
    AlertDialogFragment.OnPositiveButtonClickListener {
    /**
     * The factory reads both arrays from the launching intent, and the unchecked casts expect
     * EXTRA_TRACKS and EXTRA_PLACES to be present as arrays. The view model is created lazily, on
     * first use in onCreate.
     */
    private val viewModel by viewModels<SearchPoiActivityViewModel> {
        val tracks = intent?.getSerializableExtra(EXTRA_TRACKS) as Array<Track>
        val places = intent?.getSerializableExtra(EXTRA_PLACES) as Array<Place>
        GenericViewModelFactory(application, tracks, places)
    }

    private lateinit var binding: ActivitySearchPoiBinding
    /**
     * Border overlay, shown only while the satellite tab is selected. It stays null if the GeoJSON
     * resource fails to load, so every use of it is null-safe.
     */
    private var slovakiaLayer: GeoJsonLayer? = null
    /**
     * Assigned only at the end of the first onMapReady, so a non-null map also means the one-time
     * map setup has finished.
     */
    private var map: GoogleMap? = null
    private var clusterManager: ClusterManager<MapItem>? = null
    private lateinit var mapMarkerRenderer: MapMarkerRenderer
    /**
     * Kept from onCreateOptionsMenu so the showOnTrack observer can swap the paired on/off items.
     * It is null until the menu is created.
     */
    private var menu: Menu? = null

    private var myLocation: MyMapLocation? = null
    /**
     * Replaced as a whole by addTracks and emptied by removeTracks, both while holding
     * trackMapItemsLock.
     */
    private var trackMapItems: List<TrackMapItem> = listOf()
    private val trackMapItemsLock = Any()
    /**
     * Markers added by addPoiPlaces, each tagged with its Place. Guarded by poiMarkersLock.
     */
    private var poiMarkers: List<Marker> = listOf()
    private val poiMarkersLock = Any()

    // local
    private val undiscoveredAdapter = SearchPoiAdapter()
    private val discoveredAdapter = SearchPoiAdapter()
    /**
     * The pending one-shot observer from animateToPositionOnLocation. It is kept so a camera move
     * can detach it before the first location fix arrives.
     */
    private var animateToPositionObserver: Observer<Location>? = null

    // Activity result launchers
    private val signInLauncher = registerForActivityResult(SignIn()) {}
    /**
     * Ignores cancelled scans. A scanned code is accepted only if it parses to a POI id other than
     * -1, that id equals the poiId of the place tapped before the scan (viewModel.scanPlace), and
     * it is not in Config.POI.ONLY_WEB. For example, tapping a place with poiId 5 and scanning a
     * code for 7 shows the scanned-invalid-POI message.
     */
    private val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val qCode =
                IntentIntegrator.parseActivityResult(result.resultCode, result.data)
            if (qCode.contents == null) {
                viewModel.showError(R.string.message_invalid_qr_code)
            } else {
                val parser = PoiParser(qCode.contents)
                if (parser.poi == -1) {
                    viewModel.showError(R.string.message_invalid_qr_code, "Unrecognized qr code")
                } else if (viewModel.scanPlace == null || parser.poi != viewModel.scanPlace!!.poiId) {
                    viewModel.showError(R.string.message_scanned_invalid_poi)
                } else if (Config.POI.ONLY_WEB.contains(parser.poi)) {
                    viewModel.showError(R.string.message_invalid_qr_code, "Unrecognized web qr code")
                } else {
                    // The true flag comes back in the loadedPoi pair and is passed on to
                    // openGenericPoi.
                    viewModel.loadPoi(parser.poi, true)
                }
            }
        }
    }
    /**
     * Does nothing before onMapReady has created myLocation. Location updates start only when the
     * returned grants satisfy PermissionUtils.isLocationGranted.
     */
    private val locationPermissionRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants: Map<String, Boolean> ->
        val tmpMyLocation = myLocation ?: return@registerForActivityResult
        if (PermissionUtils.isLocationGranted(grants)) {
            tmpMyLocation.startLocationRequest()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchPoiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The renderer must exist before initViews, because onMapReady, addTracks and addPoiPlaces
        // all use it.
        mapMarkerRenderer = MapMarkerRenderer(this)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.title_search_poi)
        }
        setMapTypeTabs()
        initMapData()
        initScale()
        initLoader()
        initRecyclers()

        // snackbar
        SnackbarUtils.observe(this, viewModel.message, binding.root)

        // map
        if (ViewCompat.isLaidOut(binding.root) && !binding.root.isLayoutRequested) {
            OnMapAndViewReadyListener(supportFragmentManager.findFragmentById(R.id.activity_search_poi_fragment) as SupportMapFragment,
                this)
        } else {
            binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    OnMapAndViewReadyListener(
                        supportFragmentManager.findFragmentById(R.id.activity_search_poi_fragment) as SupportMapFragment,
                        this@SearchPoiActivity)
                }
            })
        }

        // observers
        viewModel.loadedPoi.observe(this) { event: Event<Pair<Poi, Boolean>> ->
            val poi: Pair<Poi, Boolean> = event.once ?: return@observe
            AppIntentUtils.openGenericPoi(this, poi.first, poi.second)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so sign-ins finished in other screens, such as the one launched by
        // signInLauncher, are reflected in the lists.
        viewModel.reloadUserData()
    }

    override fun onDestroy() {
        myLocation?.clearLocationRequest()
        removeTracks()
        removePoiPlaces()
        super.onDestroy()
    }

    private fun initMapData() {
        // Rebuilds the cluster items from scratch on each emission. It reads showOnTrack.value!!,
        // so showOnTrack must already hold a value whenever places emits.
        viewModel.places.observe(this) { places: List<Place> ->
            clusterManager?.clearItems()
            if (viewModel.showOnTrack.value!!) clusterManager?.addItems(places.toPlaceMapItems(this))
            clusterManager?.cluster()
        }
        // Toggles the place clusters and keeps the on/off menu items in step. Visibility is
        // swapped only when it differs from the new state, so nothing toggles twice when
        // onOptionsItemSelected has already swapped the items.
        viewModel.showOnTrack.observe(this) { add: Boolean ->
            clusterManager?.clearItems()
            if (add) clusterManager?.addItems(viewModel.places.value!!.toPlaceMapItems(this))
            clusterManager?.cluster()
            menu?.apply {
                val menuShowOnTrackOn = findItem(R.id.menu_show_on_track_on)
                val menuShowOnTrackOff = findItem(R.id.menu_show_on_track_off)
                if (add) {
                    if (!menuShowOnTrackOn.isVisible) {
                        menuShowOnTrackOff.isVisible = false
                        menuShowOnTrackOff.isEnabled = false
                        menuShowOnTrackOn.isVisible = true
                        menuShowOnTrackOn.isEnabled = true
                    }
                } else {
                    if (menuShowOnTrackOn.isVisible) {
                        menuShowOnTrackOff.isVisible = true
                        menuShowOnTrackOff.isEnabled = true
                        menuShowOnTrackOn.isVisible = false
                        menuShowOnTrackOn.isEnabled = false
                    }
                }
            }
        }
        // Skipped while map is null; onMapReady later draws the current tracksData itself.
        viewModel.tracksData.observe(this) { data: List<TrackData> ->
            map?.let {
                // Monitors are reentrant, so addTracks and removeTracks can take this lock again
                // without blocking.
                synchronized(
                    trackMapItemsLock
                ) {
                    removeTracks()
                    addTracks(it, data)
                }
            }
        }
        viewModel.poiPlaces.observe(this) { poiPlaces: List<Place> ->
            map?.let {
                synchronized(
                    poiMarkersLock
                ) {
                    removePoiPlaces()
                    addPoiPlaces(it, poiPlaces)
                }
            }
        }
    }

    private fun initScale() {
        binding.activitySearchPoiMapScale.metersOnly()
    }

    private fun initLoader() {
        viewModel.loader.observe(this) { loading: Boolean ->
            binding.activitySearchPoiLoader.setLoading(loading)
        }
    }

    private fun initRecyclers() {
        binding.activitySearchPoiUndiscovered.adapter = undiscoveredAdapter
        binding.activitySearchPoiUndiscovered.setHasFixedSize(true)
        binding.activitySearchPoiDiscovered.adapter = discoveredAdapter
        binding.activitySearchPoiDiscovered.setHasFixedSize(true)

        // observers
        viewModel.undiscoveredPlaces.observe(this) { places: List<Place>? ->
            if (places == null) {
                binding.activitySearchPoiUndiscoveredMessage.visibility = View.GONE
                undiscoveredAdapter.setData(listOf())
            } else if (places.isEmpty()) {
                binding.activitySearchPoiUndiscoveredMessage.visibility = View.VISIBLE
                undiscoveredAdapter.setData(listOf())
            } else {
                binding.activitySearchPoiUndiscoveredMessage.visibility = View.GONE
                undiscoveredAdapter.setData(places)
            }
        }
        // A null list while userId is 0 means no user is signed in, so the login-required text is
        // shown. A null list for a signed-in user shows nothing. An empty list shows the
        // nothing-discovered-yet text.
        viewModel.discoveredPlaces.observe(this) { places: List<Place>? ->
            if (places == null) {
                if (viewModel.userId == 0) {
                    binding.activitySearchPoiDiscoveredMessage.text = getString(R.string.message_login_required)
                    binding.activitySearchPoiDiscoveredMessage.visibility = View.VISIBLE
                } else {
                    binding.activitySearchPoiDiscoveredMessage.visibility = View.GONE
                    binding.activitySearchPoiDiscoveredMessage.text = null
                }
                discoveredAdapter.setData(listOf())
            } else if (places.isEmpty()) {
                binding.activitySearchPoiDiscoveredMessage.text =
                    getString(R.string.message_you_have_not_discovered_any_poi)
                binding.activitySearchPoiDiscoveredMessage.visibility = View.VISIBLE
                discoveredAdapter.setData(listOf())
            } else {
                binding.activitySearchPoiDiscoveredMessage.visibility = View.GONE
                binding.activitySearchPoiDiscoveredMessage.text = null
                discoveredAdapter.setData(places)
            }
        }

        // listeners
        undiscoveredAdapter.setOnItemClickListener { data: Place ->
            requireLogin(R.string.message_login_required_for_poi_scanning) {
                if (data.distance != null && data.distance!! < MAX_SCAN_DISTANCE) {
                    viewModel.scanPlace = data
                    scanLauncher.launch(IntentIntegrator(this).createScanIntent())
                } else showDialogFragment(DialogUtils.buildTooFarForPoiScanningDialog(this))
            }
        }
        discoveredAdapter.setOnItemClickListener { data: Place ->
            data.id?.let {
                AppIntentUtils.openGenericPlace(this, it, data.nameWithStars ?: "")
            }
        }
    }

    /**
     * Called from initViews while map is still null, so tab 0 is selected at start. The listener
     * is a no-op until the map exists. Tab 0 sets the normal map without borders; tab 1 sets
     * satellite with the border layer.
     */
    private fun setMapTypeTabs() {
        if (map == null || map!!.mapType != GoogleMap.MAP_TYPE_SATELLITE) {
            binding.activitySearchPoiTabs.getTabAt(0)?.select()
            slovakiaLayer?.removeLayerFromMap()
        } else {
            binding.activitySearchPoiTabs.getTabAt(1)?.select()
            slovakiaLayer?.addLayerToMap()
        }
        binding.activitySearchPoiTabs.addOnTabSelectedListener(object : OnTabSelectedListenerAdapter() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                map?.let {
                    when (tab.getPosition()) {
                        0 -> {
                            it.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                            slovakiaLayer?.removeLayerFromMap()
                        }
                        1 -> {
                            it.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                            slovakiaLayer?.addLayerToMap()
                        }
                    }
                }
            }
        })
    }

    /**
     * Only the true case is adjusted here. When showOnTrack is false, the items keep the
     * visibility set in the inflated menu resource. showOnTrack must already hold a value.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.activity_search_poi, menu)
        if (viewModel.showOnTrack.value!!) {
            val menuShowOnTrackOn = menu.findItem(R.id.menu_show_on_track_on)
            menuShowOnTrackOn?.isVisible = true
            menuShowOnTrackOn?.isEnabled = true
            val menuShowOnTrackOff = menu.findItem(R.id.menu_show_on_track_off)
            menuShowOnTrackOff?.isVisible = false
            menuShowOnTrackOff?.isEnabled = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Each item in the on/off pair hides itself and reveals its partner, so exactly one of
            // the two is visible. This ends in the same state the showOnTrack observer would
            // produce.
            R.id.menu_show_on_track_on -> {
                viewModel.setShowOnTrack(false)
                item.isVisible = false
                item.isEnabled = false
                menu?.findItem(R.id.menu_show_on_track_off)?.apply {
                    isVisible = true
                    isEnabled = true
                }
                true
            }
            R.id.menu_show_on_track_off -> {
                viewModel.setShowOnTrack(true)
                item.isVisible = false
                item.isEnabled = false
                menu?.findItem(R.id.menu_show_on_track_on)?.apply {
                    isVisible = true
                    isEnabled = true
                }
                true
            }
            R.id.menu_map_my_location -> {
                requestCurrentLocation(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing before the map is ready. With permission, it starts updates if they are not
     * running and, when asked, follows the next fix with the camera. Without permission, it shows
     * the rationale dialog if needed, whose positive button requests the permissions, or else
     * requests them at once.
     */
    private fun requestCurrentLocation(moveCamera: Boolean = false) {
        val tmpMyLocation = myLocation ?: return
        if (PermissionUtils.isLocationGranted(this)) {
            if (!tmpMyLocation.isActive) tmpMyLocation.startLocationRequest()
            if (moveCamera) animateToPositionOnLocation(tmpMyLocation)
        } else {
            if (PermissionUtils.shouldShowLocationPermissionRationale(this)) showDialogFragment(
                DialogUtils.buildMapPositionRationaleDialog(this)
            ) else {
                locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
        }
    }

    /**
     * May be called again after setup; a repeat call only refreshes the scale. The first call
     * configures the map and builds the cluster manager, border layer and location helper. It
     * draws tracks and POI markers from the view model, then publishes map and clusterManager so
     * the observers start using them.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map?.let {
            updateScale(it.cameraPosition)
            return
        }
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isIndoorLevelPickerEnabled = false
        googleMap.isIndoorEnabled = false
        // Keeps the camera target within the Slovakia bounds from MapUtils, and zoom at 6 or more.
        googleMap.setLatLngBoundsForCameraTarget(DEFAULT_BOUNDS)
        googleMap.setMinZoomPreference(DEFAULT_MIN_ZOOM_LEVEL)
        val inputStream = resources.openRawResource(R.raw.mapstyle_options)
        googleMap.setMapStyle(
            MapStyleOptions(
                inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
            )

        val manager = ClusterManager<MapItem>(this, googleMap).apply {
            setOnClusterClickListener(this@SearchPoiActivity::onClusterClickListener)
            setOnClusterItemInfoWindowClickListener(this@SearchPoiActivity::onClusterItemInfoWindowClickListener)
            setRenderer(MapClusterRenderer(this@SearchPoiActivity, googleMap, this, mapMarkerRenderer))
        }
        // Fills the clusters the same way the places observer would, since that observer skipped
        // its work while clusterManager was null.
        if (viewModel.showOnTrack.value!!) manager.addItems(viewModel.places.value!!.toPlaceMapItems(
            this))
        googleMap.setOnCameraMoveListener(this::onCameraMoveListener)
        googleMap.setOnCameraIdleListener(this::onCameraIdleListener)
        // A load failure is only logged and leaves slovakiaLayer null, and the map works without
        // borders. The stroke width is 1.5 dp in pixels; for example, density 2 gives 3 px.
        try {
            slovakiaLayer = GeoJsonLayer(googleMap, R.raw.slovakia_borders, this).apply {
                defaultPolygonStyle?.strokeWidth = resources.displayMetrics.density * 1.5f
                defaultPolygonStyle?.strokeColor = ContextCompat.getColor(
                    this@SearchPoiActivity,
                    R.color.primary
                )
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        }
        // The marker managers of the cluster manager and the border layer claim the map's marker
        // and info window clicks in tasks they post, so these listeners are set in a task posted
        // after theirs.
        Handler(Looper.getMainLooper()).post {
            googleMap.setOnInfoWindowClickListener(this::onInfoWindowClickListener)
            googleMap.setOnMarkerClickListener(this::onMarkerClickListener)
        }
        // Each non-null fix is passed to both list adapters.
        myLocation = MyMapLocation(this, googleMap).apply {
            currentLocation.observe(this@SearchPoiActivity) { location: Location? ->
                location?.let {
                    discoveredAdapter.setPosition(it.latitude, it.longitude)
                    undiscoveredAdapter.setPosition(it.latitude, it.longitude)
                }
            }
        }
        requestCurrentLocation()

        // update map scale
        updateScale(googleMap.cameraPosition)

        // tracks
        removeTracks()
        // Requires tracksData and poiPlaces to hold values by the time the map is ready.
        addTracks(googleMap, viewModel.tracksData.value!!)

        // poi places
        removePoiPlaces()
        addPoiPlaces(googleMap, viewModel.poiPlaces.value!!)
        map = googleMap
        clusterManager = manager
    }

    /**
     * Builds start and end markers and a polyline for each track. A track that throws
     * IllegalArgumentException is logged and skipped. If any track was drawn, the camera animates
     * to fit every collected point in a screen-sized box with 32 dp padding; for example, density
     * 3 gives 96 px.
     */
    private fun addTracks(map: GoogleMap, tracksData: List<TrackData>) {
        synchronized(trackMapItemsLock) {
            val tmpTrackMapItems: MutableList<TrackMapItem> = mutableListOf()
            val tmpBounds: MutableList<LatLng> = mutableListOf()
            for (trackData in tracksData) {
                try {
                    val startMarkerOptions = MapUtils.createTrackStartMarkerOptions(
                        mapMarkerRenderer,
                        trackData
                    )
                    val endMarkerOptions = MapUtils.createTrackEndMarkerOptions(mapMarkerRenderer, trackData)
                    val polyLineOptions = MapUtils.createTrackPolylineOptions(trackData)
                    tmpBounds.addAll(polyLineOptions.points)
                    tmpTrackMapItems.add(TrackMapItem(
                        map.addPolyline(polyLineOptions),
                        map.addMarker(startMarkerOptions),
                        map.addMarker(endMarkerOptions)))
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "Invalid track data")
                }
            }
            trackMapItems = tmpTrackMapItems
            if (tmpTrackMapItems.isNotEmpty() && tmpBounds.isNotEmpty()) {
                val latLngBoundsBuilder = LatLngBounds.Builder()
                for (point in tmpBounds) latLngBoundsBuilder.include(point)
                map.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(),
                        resources.displayMetrics.widthPixels,
                        resources.displayMetrics.heightPixels,
                        (resources.displayMetrics.density * 32).toInt()))
            }
        }
    }

    /**
     * Removes each track's polyline and markers from the map and empties the list. onDestroy calls
     * it too.
     */
    private fun removeTracks() {
        synchronized(trackMapItemsLock) {
            for (item in trackMapItems) {
                item.polyLine?.remove()
                item.startMarker?.remove()
                item.endMarker?.remove()
            }
            trackMapItems = listOf()
        }
    }

    /**
     * Every marker is tagged with its Place so onInfoWindowClickListener can open it; a null from
     * addMarker is skipped. The previous markers must be removed first, because the list is
     * replaced here without removing them.
     */
    private fun addPoiPlaces(map: GoogleMap, poiPlaces: List<Place>) {
        synchronized(poiMarkersLock) {
            val tmpPoiMarkers: MutableList<Marker> = mutableListOf()
            for (poiMapItem in poiPlaces.toPlaceMapItems(this)) {
                map.addMarker(MapUtils.createMarkerOptions(mapMarkerRenderer, poiMapItem))?.let {
                    it.tag = poiMapItem.place
                    tmpPoiMarkers.add(it)
                }
            }
            poiMarkers = tmpPoiMarkers
        }
    }

    /**
     * Removes the markers from the map but keeps the list; the next addPoiPlaces replaces it.
     */
    private fun removePoiPlaces() {
        synchronized(poiMarkersLock) {
            for (marker in poiMarkers) marker.remove()
        }
    }

    /**
     * The cluster manager regroups items only when told the camera is idle.
     */
    private fun onCameraIdleListener() {
        map?.cameraPosition?.let { updateScale(it) }
        clusterManager?.onCameraIdle()
    }

    /**
     * Any camera movement cancels a pending follow-my-location request, so a later fix does not
     * pull the camera back.
     */
    private fun onCameraMoveListener() {
        map?.cameraPosition?.let { updateScale(it) }
        val tmpMyLocation = myLocation ?: return
        animateToPositionObserver?.let {
            tmpMyLocation.currentLocation.removeObserver(it)
            animateToPositionObserver = null
        }
    }

    /**
     * Returning true consumes the click, which replaces the default behaviour: the info window
     * opens and the camera centres on the marker over 300 ms.
     */
    private fun onMarkerClickListener(marker: Marker): Boolean {
        marker.showInfoWindow()
        map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position), 300, null)
        return true
    }

    /**
     * POI markers carry a Place tag and open that place. Any other marker is passed to the cluster
     * manager, which routes it to onClusterItemInfoWindowClickListener.
     */
    private fun onInfoWindowClickListener(marker: Marker) {
        val place = marker.tag as? Place
        if (place?.id != null) {
            AppIntentUtils.openGenericPlace(this, place.id!!, place.nameWithStars ?: "")
        } else {
            clusterManager?.onInfoWindowClick(marker)
        }
    }

    /**
     * Zooms in one level on the cluster, capped at the map's maximum; for example, zoom 20.5 with
     * a maximum of 21 goes to 21. Returning true consumes the click.
     */
    private fun onClusterClickListener(cluster: Cluster<MapItem>): Boolean {
        map?.apply {
            val newZoom = min(cameraPosition.zoom + 1f, maxZoomLevel)
            animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, newZoom), 300, null)
        }
        return true
    }

    /**
     * Only PlaceMapItem entries with an id open a screen; other items are ignored.
     */
    private fun onClusterItemInfoWindowClickListener(item: MapItem) {
        when (item) {
            is PlaceMapItem -> {
                if (item.place.id != null)
                    AppIntentUtils.openGenericPlace(this, item.place.id!!, item.title)
            }
        }
    }

    /**
     * Keeps the current zoom if it is at least 12, otherwise zooms to 12. For example, zoom 8
     * becomes 12 and zoom 15 stays 15.
     */
    private fun animateToPosition(pos: LatLng) {
        val tmpMap = map ?: return
        tmpMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, tmpMap.cameraPosition.zoom.coerceAtLeast(DEFAULT_MY_LOCATION_ZOOM_LEVEL)))
    }

    /**
     * Takes both zoom and latitude, because on a Mercator map the ground distance per pixel
     * depends on both.
     */
    private fun updateScale(cameraPosition: CameraPosition) {
        binding.activitySearchPoiMapScale.update(cameraPosition.zoom, cameraPosition.target.latitude)
    }

    /**
     * Ids of dialogs shown elsewhere in this activity: the login dialog starts sign-in, and the
     * rationale dialog requests the location permissions.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, dialogId: Int, bundle: Bundle?) {
        when (dialogId) {
            R.id.dialog_login_required -> signInLauncher.launch()
            R.id.dialog_map_position_rationale -> locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
        }
    }

    /**
     * Attaches a one-shot observer: the first fix moves the camera and the observer then detaches
     * itself. It is stored so onCameraMoveListener can cancel it sooner.
     */
    private fun animateToPositionOnLocation(myLocation: MyMapLocation) {
        val observer = object : Observer<Location> {
            override fun onChanged(location: Location) {
                location?.let {
                    animateToPosition(LatLng(it.latitude, it.longitude))
                    myLocation.currentLocation.removeObserver(this)
                }
            }
        }
        myLocation.currentLocation.observe(this, observer)
        animateToPositionObserver = observer
    }

    /**
     * Groups one track's polyline with its start and end markers so removeTracks can remove them
     * together. Each may be null when the map returns no object.
     */
    private data class TrackMapItem(
        val polyLine: Polyline?,
        val startMarker: Marker?,
        val endMarker: Marker?
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 8468935376994658192L
        }
    }

    companion object {
        /**
         * Keys callers must use to put the Track and Place arrays into the intent that the view
         * model factory reads.
         */
        const val EXTRA_TRACKS: String = "sk.callevia.app.ExtraTracks"
        const val EXTRA_PLACES: String = "sk.callevia.app.ExtraPlaces"

        private const val TAG = "SearchPoiActivity"
        /**
         * Compared with Place.distance before a scan is allowed.
         */
        private const val MAX_SCAN_DISTANCE = 100
        private val DEFAULT_BOUNDS = MapUtils.getSlovakiaBounds()
        private const val DEFAULT_MIN_ZOOM_LEVEL = 6f
        private const val DEFAULT_MY_LOCATION_ZOOM_LEVEL = 12f
    }
}
