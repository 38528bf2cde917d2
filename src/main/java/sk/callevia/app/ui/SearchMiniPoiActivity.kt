/*
 * Shows a map and two lists of the mini POIs that belong to one POI passed in the intent, and lets
 * a signed-in user discover a nearby undiscovered one by scanning its QR code. The view model's
 * LiveData drives both the map markers and the lists, and markers are rebuilt on each miniPois
 * emission under a shared lock. onMapReady sets the map up once, and only after both the map
 * fragment and the root layout are ready. Location flows from MyMapLocation into the adapters for
 * distances and into one-shot observers that move the camera. A scan is checked against the
 * expected POI, the chosen mini POI and the current location before the view model saves it.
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.activity.viewModels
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
import com.google.android.material.tabs.TabLayout
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.zxing.integration.android.IntentIntegrator
import org.json.JSONException
import sk.callevia.app.R
import sk.callevia.app.core.Config
import sk.callevia.app.databinding.ActivitySearchMiniPoiBinding
import sk.callevia.app.ui.adapter.SearchMiniPoiAdapter
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.app.ui.viewmodel.SearchMiniPoiActivityViewModel
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.DialogUtils
import sk.callevia.common.ui.util.MapMarkerRenderer
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.MyMapLocation
import sk.callevia.common.ui.util.OnMapAndViewReadyListener
import sk.callevia.common.ui.util.OnTabSelectedListenerAdapter
import sk.callevia.common.ui.util.PermissionUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.util.toMiniPoiMapItems
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.util.PoiParser
import java.io.BufferedReader
import java.io.IOException
import kotlin.math.max

/**
 * Implements the alert dialog callbacks so that button presses from the login-required and
 * location-rationale dialogs come back to this activity, keyed by dialog id.
 */
class SearchMiniPoiActivity :
    AppCompatActivity(),
    OnMapAndViewReadyListener.OnMapReadyCallback,
    AlertDialogFragment.OnPositiveButtonClickListener,
    AlertDialogFragment.OnNegativeButtonClickListener,
    AlertDialogFragment.OnCancelListener {

    private lateinit var binding: ActivitySearchMiniPoiBinding
    /**
     * Stays null until onMapReady has finished, because it is assigned last there; every handler
     * that needs the map returns early while it is null.
     */
    private var map: GoogleMap? = null
    private lateinit var mapMarkerRenderer: MapMarkerRenderer
    /**
     * Created in onMapReady, so location requests and scans made before the map is ready find null
     * and do nothing.
     */
    private var myLocation: MyMapLocation? = null
    /**
     * Stays null if the borders resource failed to load; when present it is shown only while the
     * satellite tab is selected.
     */
    private var slovakiaLayer: GeoJsonLayer? = null

    /**
     * The caller must put a Poi under EXTRA_POI; the cast to a non-null Poi throws if the extra is
     * missing.
     */
    private val viewModel: SearchMiniPoiActivityViewModel by viewModels {
        val poi = intent?.getSerializableExtra(EXTRA_POI) as Poi
        GenericViewModelFactory(application, poi)
    }

    /**
     * Markers currently on the map. addMiniPois replaces the list, and the bounds animations read
     * marker positions from it.
     */
    private var miniPoiMarkers: List<Marker> = emptyList()
    /**
     * Guards miniPoiMarkers across the rebuild in initMapData and the reads in the bounds
     * animations.
     */
    private val miniPoiMarkersLock = Any()

    private val undiscoveredAdapter = SearchMiniPoiAdapter()
    private val discoveredAdapter = SearchMiniPoiAdapter()

    /**
     * The result is ignored; onResume reloads user data when this activity comes back to the front
     * after sign-in.
     */
    private val signInLauncher = registerForActivityResult(SignIn()) {
        // Do nothing
    }

    private val scanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }

            val scanResult = IntentIntegrator.parseActivityResult(result.resultCode, result.data)
            val scanString = scanResult.contents

            // A result without contents is reported as an invalid QR code.
            if (scanString == null) {
                viewModel.showError(R.string.message_invalid_qr_code)
                return@registerForActivityResult
            }

            val parser = PoiParser(scanString)
            // PoiParser marks an unrecognized code with poi == -1.
            if (parser.poi == -1) {
                viewModel.showError(R.string.message_invalid_qr_code, "Unrecognized qr code")
                return@registerForActivityResult
            }

            val scanPoi = parser.poi
            val expectedPoi = viewModel.poi.poiId

            // The code must belong to the POI this screen shows; for example, screen POI 5 and
            // scanned POI 7 give the invalid-mini-POI message.
            if (expectedPoi == null || scanPoi != expectedPoi) {
                viewModel.showError(R.string.message_scanned_invalid_mini_poi)
                return@registerForActivityResult
            }

            // Set by the undiscovered-list click handler just before the scanner is launched, so
            // it names the item the user tapped.
            val expectedMiniPoi = viewModel.scanMiniPoi
            val scanMiniPoi = parser.miniPoi

            if (expectedMiniPoi == null || scanMiniPoi != expectedMiniPoi.id) {
                viewModel.showError(R.string.message_scanned_invalid_mini_poi)
                return@registerForActivityResult
            }

            // Codes whose POI id is listed in Config.POI.ONLY_WEB are rejected even when both ids
            // match.
            if (Config.POI.ONLY_WEB.contains(parser.poi)) {
                viewModel.showError(R.string.message_invalid_qr_code, "Unrecognized web qr code")
                return@registerForActivityResult
            }

            // The latest fix from MyMapLocation; it is null before the map is ready or before any
            // fix has arrived.
            val location = myLocation?.currentLocation?.value
            if (location == null) {
                viewModel.showError(R.string.message_location_could_not_be_retrieved)
                return@registerForActivityResult
            }

            viewModel.save(parser.miniPoi, location)
        }

    /**
     * The pending one-shot camera observers are kept here so that clearAnimateOnPositionObservers
     * can remove them before they fire.
     */
    private var animateToPositionObserver: Observer<Location?>? = null
    private var animateToPositionWithBoundsObserver: Observer<Location?>? = null
    /**
     * Remembers whether the camera should fit the markers once the permission flow ends, because
     * the rationale dialog and the permission request both finish in separate callbacks.
     */
    private var animateToPositionWithBoundsAfterPermission = false

    private val locationPermissionRequestLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val locationService = myLocation ?: return@registerForActivityResult
        // On grant, location updates start, and the camera fits the markers plus the user only if
        // the request came from the initial map setup.
        if (PermissionUtils.isLocationGranted(permissions)) {
            locationService.startLocationRequest()
            if (animateToPositionWithBoundsAfterPermission) {
                animateToPositionWithBoundsOnLocation(locationService)
            }
        } else {
            // The error is shown only when the system says no rationale is needed after a denial.
            if (!PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                viewModel.showError(R.string.error_location_permission_not_granted)
            }
            // Even without permission, the camera still fits the markers alone when bounds were
            // requested.
            if (animateToPositionWithBoundsAfterPermission) {
                animateToMiniPoiBounds()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySearchMiniPoiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mapMarkerRenderer = MapMarkerRenderer(this)

        // Reports the visit to the view model under this class's simple name.
        viewModel.visit(javaClass.simpleName)

        initViews()
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.title_search_mini_poi)
        }

        // Runs before the map exists, so the map type reads as null here, which selects tab 0 and
        // leaves the border layer untouched.
        setMapTypeTabs()

        // The observers are registered before the map is ready; the miniPois observer skips
        // emissions until map is set, and onMapReady adds the initial markers itself.
        initMapData()
        initScale()
        initLoader()
        initRecyclers()

        val message = viewModel.message
        SnackbarUtils.observe(this, message, binding.root)

        val root = binding.root
        // The map setup moves the camera to bounds, which needs a laid-out view. If layout is
        // already done, setup starts now; otherwise it waits for the first layout change.
        if (ViewCompat.isLaidOut(root) && !root.isLayoutRequested) {
            OnMapAndViewReadyListener(
                supportFragmentManager.findFragmentById(R.id.activity_search_mini_poi_fragment)
                        as SupportMapFragment,
                this
            )
        } else {
            root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    root: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first so that later layout passes don't create a
                    // second ready listener.
                    root.removeOnLayoutChangeListener(this)
                    OnMapAndViewReadyListener(
                        supportFragmentManager.findFragmentById(R.id.activity_search_mini_poi_fragment)
                                as SupportMapFragment,
                        this@SearchMiniPoiActivity
                    )
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes user-dependent data each time the screen returns, for example after the
        // sign-in activity.
        viewModel.reloadUserData()
    }

    override fun onDestroy() {
        // Drops the pending camera observers, stops location updates and takes the markers off the
        // map before the activity is torn down.
        myLocation?.let { clearAnimateOnPositionObservers(it) }
        myLocation?.clearLocationRequest()
        removeMiniPois()
        super.onDestroy()
    }

    private fun initMapData() {
        // Each emission rebuilds every marker: old markers come off and new ones are added under
        // the same lock.
        viewModel.miniPois.observe(this) { miniPois ->
            val map = map ?: return@observe
            synchronized(miniPoiMarkersLock) {
                removeMiniPois()
                addMiniPois(map, miniPois)
            }
        }
    }

    private fun initScale() {
        binding.activitySearchMiniPoiMapScale.metersOnly()
    }

    private fun initLoader() {
        viewModel.loader.observe(this) { loading ->
            binding.activitySearchMiniPoiLoader.setLoading(loading)
        }
    }

    private fun initRecyclers() {
        // Both lists use fixed size, so adapter data changes don't re-measure the RecyclerViews.
        binding.activitySearchMiniPoiUndiscovered.setAdapter(undiscoveredAdapter)
        binding.activitySearchMiniPoiUndiscovered.setHasFixedSize(true)
        binding.activitySearchMiniPoiDiscovered.setAdapter(discoveredAdapter)
        binding.activitySearchMiniPoiDiscovered.setHasFixedSize(true)

        // A null list hides the empty message, while an empty list shows it; both clear the
        // adapter.
        viewModel.undiscoveredMiniPois.observe(this) { data ->
            if (data == null) {
                binding.activitySearchMiniPoiUndiscoveredMessage.visibility = View.GONE
                undiscoveredAdapter.setData(emptyList())
            } else if (data.isEmpty()) {
                binding.activitySearchMiniPoiUndiscoveredMessage.visibility = View.VISIBLE
                undiscoveredAdapter.setData(emptyList())
            } else {
                binding.activitySearchMiniPoiUndiscoveredMessage.visibility = View.GONE
                undiscoveredAdapter.setData(data)
            }
        }

        // For discovered items, null with userId 0 shows the login-required text; null with a
        // signed-in user hides the message; an empty list shows the not-discovered text.
        viewModel.discoveredMiniPois.observe(this) { data ->
            if (data == null) {
                // No user signed in
                if (viewModel.userId == 0) {
                    binding.activitySearchMiniPoiDiscoveredMessage.text =
                        getString(R.string.message_login_required)
                    binding.activitySearchMiniPoiDiscoveredMessage.visibility = View.VISIBLE
                } else {
                    binding.activitySearchMiniPoiDiscoveredMessage.visibility = View.GONE
                    binding.activitySearchMiniPoiDiscoveredMessage.text = null
                }
                discoveredAdapter.setData(emptyList())
            } else if (data.isEmpty()) {
                binding.activitySearchMiniPoiDiscoveredMessage.text =
                    getString(R.string.message_you_have_not_discovered_any_mini_poi)
                binding.activitySearchMiniPoiDiscoveredMessage.visibility = View.VISIBLE
                discoveredAdapter.setData(emptyList())
            } else {
                binding.activitySearchMiniPoiDiscoveredMessage.visibility = View.GONE
                binding.activitySearchMiniPoiDiscoveredMessage.text = null
                discoveredAdapter.setData(data)
            }
        }

        // Scanning needs a signed-in user. An unknown distance, which is null before a location
        // fix, or a distance of 100 or more shows the too-far dialog; for example, 99 launches the
        // scanner and 100 does not.
        undiscoveredAdapter.setOnItemClickListener { miniPoi, distance ->
            requireLogin(R.string.message_login_required_for_mini_poi_scanning) {
                if (distance == null || distance >= MAX_SCAN_DISTANCE) {
                    val dialog = DialogUtils.buildTooFarForPoiScanningDialog(this)
                    showDialogFragment(dialog)
                } else {
                    // Stored before launching, because the scan result callback compares the
                    // scanned mini POI id against it.
                    viewModel.scanMiniPoi = miniPoi
                    scanLauncher.launch(IntentIntegrator(this).createScanIntent())
                }
            }
        }
    }

    /**
     * The initial tab is selected before the listener is attached, so that selection does not
     * trigger map changes.
     */
    private fun setMapTypeTabs() {
        if (map?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            binding.activitySearchMiniPoiTabs.getTabAt(1)?.select()
            val layer = slovakiaLayer
            layer?.addLayerToMap()
        } else {
            binding.activitySearchMiniPoiTabs.getTabAt(0)?.select()
            val layer = slovakiaLayer
            layer?.removeLayerFromMap()
        }

        binding.activitySearchMiniPoiTabs.addOnTabSelectedListener(object : OnTabSelectedListenerAdapter() {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab changes are ignored until the map is ready. Tab 0 is the normal map without
                // borders, and tab 1 is satellite with the border layer.
                val map = map ?: return
                when (tab.position) {
                    0 -> {
                        map.mapType = GoogleMap.MAP_TYPE_NORMAL
                        val layer = slovakiaLayer
                        layer?.removeLayerFromMap()
                    }
                    1 -> {
                        map.mapType = GoogleMap.MAP_TYPE_SATELLITE
                        val layer = slovakiaLayer
                        layer?.addLayerToMap()
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_search_mini_poi, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            // The toolbar location button centres on the user without fitting the markers.
            R.id.menu_map_my_location -> {
                requestCurrentLocation(false)
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With permission, it starts updates if they are not running and installs a one-shot camera
     * observer. Without permission, it stores moveToBounds and either shows the rationale dialog
     * or requests permission directly.
     */
    private fun requestCurrentLocation(moveToBounds: Boolean) {
        val locationService = myLocation ?: return
        val context = this
        if (PermissionUtils.isLocationGranted(context)) {
            if (!locationService.isActive) {
                locationService.startLocationRequest()
            }
            if (moveToBounds) {
                animateToPositionWithBoundsOnLocation(locationService)
            } else {
                animateToPositionOnLocation(locationService)
            }
        } else {
            if (PermissionUtils.shouldShowLocationPermissionRationale(context)) {
                animateToPositionWithBoundsAfterPermission = moveToBounds
                val dialog = DialogUtils.buildMapPositionRationaleDialog(context)
                showDialogFragment(dialog)
            } else {
                animateToPositionWithBoundsAfterPermission = moveToBounds
                locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Map already set up; only refresh the scale
        val existing = map
        // A second ready callback only refreshes the scale, so the markers, listeners and location
        // service are not duplicated.
        if (existing != null) {
            val cameraPosition = existing.cameraPosition
            updateScale(cameraPosition)
            return
        }

        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isIndoorLevelPickerEnabled = false
        googleMap.setIndoorEnabled(false)

        // Keeps the camera target inside the default bounds with zoom no lower than 6, and starts
        // framed on those bounds with no padding.
        val bounds = DEFAULT_BOUNDS
        googleMap.setLatLngBoundsForCameraTarget(bounds)
        googleMap.setMinZoomPreference(DEFAULT_MIN_ZOOM_LEVEL)
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))

        val resource = resources
        val inputStream = resource.openRawResource(R.raw.mapstyle_options)
        // Reads the whole raw style resource as text; use closes the reader.
        val content = inputStream.bufferedReader().use(BufferedReader::readText)
        googleMap.setMapStyle(MapStyleOptions(content))

        googleMap.setOnCameraMoveListener(this::onCameraMoveListener)
        googleMap.setOnCameraIdleListener(this::onCameraIdleListener)

        // If the borders fail to parse or read, the error is logged, the layer stays null and the
        // map works without it.
        try {
            val layer = GeoJsonLayer(googleMap, R.raw.slovakia_borders, this)
            // The stroke scales with screen density; for example, a density of 2.0 gives a width
            // of 3 px.
            layer.getDefaultPolygonStyle().strokeWidth = 1.5f * resource.displayMetrics.density
            layer.getDefaultPolygonStyle().strokeColor =
                ContextCompat.getColor(this, R.color.primary)
            this.slovakiaLayer = layer
        } catch (ex: JSONException) {
            Log.e(TAG, "Could not load slovakia borders")
            ex.printStackTrace()
        } catch (ex: IOException) {
            Log.e(TAG, "Could not load slovakia borders")
            ex.printStackTrace()
        }
        // The border layer's marker manager claims the map's marker clicks in a task it posts, so
        // this listener is set in a task posted after it.
        Handler(Looper.getMainLooper()).post { googleMap.setOnMarkerClickListener(this::onMarkerClickListener) }

        // Every location fix updates the distances both adapters use, including the distance the
        // scan-click check relies on.
        val locationService = MyMapLocation(this, googleMap)
        locationService.currentLocation.observe(this) { location ->
            location?.let {
                discoveredAdapter.setPosition(it.latitude, it.longitude)
                undiscoveredAdapter.setPosition(it.latitude, it.longitude)
            }
        }
        this.myLocation = locationService

        val cameraPosition = googleMap.cameraPosition
        updateScale(cameraPosition)

        // Requires miniPois to already hold a value, because the non-null assertion throws
        // otherwise; the markers built here fill the bounds used by requestCurrentLocation(true).
        removeMiniPois()
        val miniPois = viewModel.miniPois.value!!
        addMiniPois(googleMap, miniPois)

        // On first setup the camera fits the markers together with the user's position, or the
        // markers alone if permission ends up refused.
        requestCurrentLocation(true)

        // Assigned last, so the guard at the top and the map-dependent observers treat setup as
        // done only after all the steps above.
        this.map = googleMap
    }

    private fun addMiniPois(map: GoogleMap, data: List<PoiMini>) {
        synchronized(miniPoiMarkersLock) {
            // Markers that addMarker returns as null are dropped; each kept marker carries its
            // mini POI in its tag.
            this.miniPoiMarkers = data.toMiniPoiMapItems(this).mapNotNull { item ->
                map.addMarker(MapUtils.createMarkerOptions(mapMarkerRenderer, item))?.also { it.tag = item.miniPoi }
            }
        }
    }

    private fun removeMiniPois() {
        synchronized(miniPoiMarkersLock) {
            // Takes each listed marker off the map; the list itself is replaced at the next
            // addMiniPois.
            this.miniPoiMarkers.forEach { it.remove() }
        }
    }

    private fun onCameraIdleListener() {
        val map = map ?: return
        map.cameraPosition?.let { cameraPosition ->
            updateScale(cameraPosition)
        }
    }

    /**
     * Every camera move refreshes the scale and also drops the pending one-shot animate observers,
     * so a later location fix doesn't move the camera again.
     */
    private fun onCameraMoveListener() {
        map?.cameraPosition?.let { cameraPosition ->
            updateScale(cameraPosition)
        }
        val locationService = myLocation ?: return
        clearAnimateOnPositionObservers(locationService)
    }

    /**
     * Shows the info window and pans to the marker over 300 ms; returning true consumes the click
     * so the map's default marker handling does not run.
     */
    private fun onMarkerClickListener(marker: Marker): Boolean {
        marker.showInfoWindow()
        map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position), 300, null)
        return true
    }

    private fun animateToPosition(pos: LatLng) {
        val map = map ?: return
        // The zoom never drops below 12; for example, zoom 8 animates to 12 and zoom 15 stays 15.
        val zoomTo = max(DEFAULT_MY_LOCATION_ZOOM_LEVEL, map.cameraPosition.zoom)
        val position = CameraUpdateFactory.newLatLngZoom(pos, zoomTo)
        map.animateCamera(position)
    }

    private fun updateScale(cameraPosition: CameraPosition) {
        // The scale bar needs both zoom and latitude, because the length a map pixel covers
        // depends on both.
        binding.activitySearchMiniPoiMapScale.update(
            cameraPosition.zoom,
            cameraPosition.target.latitude
        )
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        when (id) {
            // The login-required dialog leads to sign-in, and the rationale dialog leads to the
            // system permission request.
            R.id.dialog_login_required -> signInLauncher.launch()
            R.id.dialog_map_position_rationale -> {
                locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
        }
    }

    override fun onAlertDialogNegativeClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // Declining the rationale still frames the markers if the first location request asked for
        // bounds.
        if (id == R.id.dialog_map_position_rationale) {
            if (animateToPositionWithBoundsAfterPermission) {
                animateToMiniPoiBounds()
            }
        }
    }

    override fun onAlertDialogCancel(dialog: DialogFragment, id: Int) {
        // Dismissing the rationale dialog is treated the same as declining it.
        if (id == R.id.dialog_map_position_rationale) {
            if (animateToPositionWithBoundsAfterPermission) {
                animateToMiniPoiBounds()
            }
        }
    }

    private fun animateToPositionOnLocation(service: MyMapLocation) {
        // Clears older observers first so that only one camera animation is pending. The observer
        // removes itself at the first non-null fix, and a value already held is delivered once the
        // activity is started.
        clearAnimateOnPositionObservers(service)
        val observer = object : Observer<Location?> {
            override fun onChanged(location: Location?) {
                if (location != null) {
                    val pos = LatLng(location.latitude, location.longitude)
                    animateToPosition(pos)
                    service.currentLocation.removeObserver(this)
                }
            }
        }
        service.currentLocation.observe(this, observer)
        this.animateToPositionObserver = observer
    }

    private fun animateToPositionWithBoundsOnLocation(service: MyMapLocation) {
        clearAnimateOnPositionObservers(service)
        val observer = object : Observer<Location?> {
            override fun onChanged(location: Location?) {
                if (location != null) {
                    // Frames every marker together with the user's position. With no markers
                    // nothing animates, but the observer still removes itself.
                    synchronized(miniPoiMarkersLock) {
                        if (miniPoiMarkers.isNotEmpty()) {
                            val boundsBuilder = LatLngBounds.builder()
                            miniPoiMarkers.forEach { marker -> boundsBuilder.include(marker.position) }
                            val pos = LatLng(location.latitude, location.longitude)
                            boundsBuilder.include(pos)
                            // The padding scales with density; for example, 64 at density 2.0
                            // gives 128 px on each side.
                            val padding = (64 * resources.displayMetrics.density).toInt()
                            val position = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding)
                            map?.animateCamera(position)
                        }
                    }
                    service.currentLocation.removeObserver(this)
                }
            }
        }
        service.currentLocation.observe(this, observer)
        this.animateToPositionWithBoundsObserver = observer
    }

    /**
     * Removes and forgets both pending one-shot observers.
     */
    private fun clearAnimateOnPositionObservers(service: MyMapLocation) {
        val animateToPositionObserverVal = this.animateToPositionObserver
        if (animateToPositionObserverVal != null) {
            service.currentLocation.removeObserver(animateToPositionObserverVal)
            this.animateToPositionObserver = null
        }
        val animateToPositionWithBoundsObserverVal = this.animateToPositionWithBoundsObserver
        if (animateToPositionWithBoundsObserverVal != null) {
            service.currentLocation.removeObserver(animateToPositionWithBoundsObserverVal)
            this.animateToPositionWithBoundsObserver = null
        }
    }

    /**
     * Used when the user's position isn't available, such as after a denied permission, to fit
     * only the markers with the same padding.
     */
    private fun animateToMiniPoiBounds() {
        synchronized(miniPoiMarkersLock) {
            if (miniPoiMarkers.isNotEmpty()) {
                val boundsBuilder = LatLngBounds.builder()
                miniPoiMarkers.forEach { marker -> boundsBuilder.include(marker.position) }
                val padding = (64 * resources.displayMetrics.density).toInt()
                val position = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding)
                map?.animateCamera(position)
            }
        }
    }

    companion object {
        private const val TAG = "SearchMiniPoiActivity"

        /**
         * Used both as the camera target limit and as the first framing.
         */
        private val DEFAULT_BOUNDS = MapUtils.getSlovakiaBounds()
        private const val DEFAULT_MIN_ZOOM_LEVEL = 6f
        private const val DEFAULT_MY_LOCATION_ZOOM_LEVEL = 12f

        /**
         * Compared against the distance the undiscovered adapter reports for a tapped item.
         */
        private const val MAX_SCAN_DISTANCE = 100

        /**
         * The intent key under which callers pass the Poi that this screen shows.
         */
        const val EXTRA_POI = "sk.callevia.app.ExtraPoi"
    }
}
