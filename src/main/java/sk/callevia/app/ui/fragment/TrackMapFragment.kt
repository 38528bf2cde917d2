/*
 * Shows a single track on a Google map, with a card for the place the user picks. The fragment
 * reads a Track and TrackData from its arguments into a view model. Once the map is ready, it
 * draws the track polyline and the start and end markers, and it clusters the view model's places
 * while the show-on-track toggle is on. The map, cluster manager, border layer and location helper
 * are fragment fields that outlive the view, so a recreated view reuses an existing map. Marker
 * clicks go to the cluster manager first and otherwise select a PlaceMapItem, which the card
 * observer shows; the close button and back press clear that selection.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.material.tabs.TabLayout
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.math.min
import kotlin.math.roundToInt
import org.json.JSONException
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentTrackMapBinding
import sk.callevia.app.ui.fragment.viewmodel.TrackMapFragmentViewModel
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.ui.filter.PlacesFilter
import sk.callevia.common.ui.fragment.OnActivityBackPressedListener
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
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.widget.Badge
import sk.callevia.common.ui.widget.fadeIn
import sk.callevia.common.ui.widget.fadeOut

/**
 * Besides the map-ready callback, it receives the positive click of the location rationale dialog
 * and the activity's back presses.
 */
class TrackMapFragment : Fragment(), OnMapAndViewReadyListener.OnMapReadyCallback,
    AlertDialogFragment.OnPositiveButtonClickListener, OnActivityBackPressedListener {

    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentTrackMapBinding? = null
    private val binding: FragmentTrackMapBinding get() = _binding!!

    /**
     * The factory runs lazily on first access and uses non-null casts, so a fragment built without
     * both arguments fails at that point.
     */
    private val viewModel: TrackMapFragmentViewModel by viewModels {
        val application = requireActivity().application
        val track = arguments?.getSerializable(EXTRA_TRACK) as Track
        val trackData = arguments?.getSerializable(EXTRA_TRACK_DATA) as TrackData
        GenericViewModelFactory(application, track, trackData)
    }

    /**
     * Null until the first onMapReady completes; being a fragment field, it survives view
     * recreation.
     */
    private var map: GoogleMap? = null
    private var clusterManager: ClusterManager<MapItem>? = null
    /**
     * Assigned in onAttach, so it exists before onMapReady and addMarkers use it.
     */
    private lateinit var mapMarkerRenderer: MapMarkerRenderer
    /**
     * Holds the layer loaded from slovakia_borders; it stays null if loading failed and is put on
     * the map only in satellite mode.
     */
    private var slovakiaLayer: GeoJsonLayer? = null
    private var myLocation: MyMapLocation? = null

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val locationPermissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            val location = myLocation
            // A result that arrives before the map has ever been ready is ignored, since there is
            // nothing to animate.
            if (location == null) return@registerForActivityResult
            if (PermissionUtils.isLocationGranted(it)) {
                location.startLocationRequest()
                myLocation?.doOnLocation(viewLifecycleOwner) {
                    animateToPosition(LatLng(it.latitude, it.longitude))
                }
            } else {
                // After a denial, an error is posted only when no rationale would be shown;
                // otherwise the next tap on the location item shows the rationale dialog.
                if (!PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                    viewModel.showError(R.string.error_location_permission_not_granted)
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Built from the attach context so the marker renderer is ready before any map setup.
        mapMarkerRenderer = MapMarkerRenderer(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike the view model factory, this uses a safe cast. The visit is recorded on every
        // fragment creation, but only for a track with an id.
        val track = arguments?.getSerializable(EXTRA_TRACK) as? Track
        track?.id?.let { viewModel.visitTrack(javaClass.simpleName, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTrackMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.fragment_track_map_map) as SupportMapFragment
        // onMapReady runs again on each view creation. The guard at its top keeps setup to a
        // single run per map instance.
        OnMapAndViewReadyListener(mapFragment, this)

        // These can run before the map is ready, so each one tolerates a null map or cluster
        // manager; onMapReady applies the same state itself.
        initToolbar()
        initMapTypeTabs()
        initMapData()
        initMapCard()
        initScale()

        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)

        // On a recreated view, this restarts the location updates that onDestroyView cleared. On a
        // first creation myLocation is still null, and onMapReady starts them.
        myLocation?.let {
            if (PermissionUtils.isLocationGranted(requireContext())) {
                it.startLocationRequest()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only view-bound work stops here; the map and cluster manager are kept for the next view.
        map?.stopAnimation()
        myLocation?.clearLocationRequest()
        _binding = null
    }

    /**
     * The two show-on-track items act as one toggle: only the visible item is enabled, and a click
     * swaps them and flips the view model flag.
     */
    private fun initToolbar() = with(binding) {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_map_my_location -> requestCurrentLocation()
                R.id.menu_show_on_track_off -> {
                    viewModel.setShowOnTrack(true)
                    it.isVisible = false
                    it.isEnabled = false
                    toolbar.menu.findItem(R.id.menu_show_on_track_on).apply {
                        isVisible = true
                        isEnabled = true
                    }
                }
                R.id.menu_show_on_track_on -> {
                    viewModel.setShowOnTrack(false)
                    it.isVisible = false
                    it.isEnabled = false
                    toolbar.menu.findItem(R.id.menu_show_on_track_off).apply {
                        isVisible = true
                        isEnabled = true
                    }
                }
            }
            // Every item click is reported as handled, including ids that match no branch.
            true
        }
    }

    private fun initMapTypeTabs() = with(binding) {
        // The tab is selected before the listener is added, so restoring it does not fire the
        // listener. On a first view the map is null, which selects the map tab.
        if (map?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            fragmentTrackMapTabs.getTabAt(TAB_POSITION_SATELLITE)?.select()
            slovakiaLayer?.addLayerToMap()
        } else {
            fragmentTrackMapTabs.getTabAt(TAB_POSITION_MAP)?.select()
            slovakiaLayer?.removeLayerFromMap()
        }

        fragmentTrackMapTabs.addOnTabSelectedListener(object : OnTabSelectedListenerAdapter() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Taps before the map is ready change only the tab, not the map.
                map?.let {
                    when (tab.position) {
                        TAB_POSITION_MAP -> {
                            it.mapType = GoogleMap.MAP_TYPE_NORMAL
                            slovakiaLayer?.removeLayerFromMap()
                        }
                        TAB_POSITION_SATELLITE -> {
                            it.mapType = GoogleMap.MAP_TYPE_SATELLITE
                            slovakiaLayer?.addLayerToMap()
                        }
                    }
                }
            }
        })
    }

    private fun initMapData() {
        // Both observers rebuild the clusters from scratch: clear, add all places if the toggle is
        // on, then recluster. Each one needs the other LiveData to already hold a value. Before
        // onMapReady the cluster manager is null, and onMapReady adds the places itself.
        viewModel.places.observe(viewLifecycleOwner) {
            clusterManager?.clearItems()
            if (viewModel.showOnTrack.value!!) {
                clusterManager?.addItems(it)
            }
            clusterManager?.cluster()
        }

        viewModel.showOnTrack.observe(viewLifecycleOwner) {
            clusterManager?.clearItems()
            if (it) {
                clusterManager?.addItems(viewModel.places.value!!)
            }
            clusterManager?.cluster()

            // Brings the toolbar pair in line with the value when it changes other than by a tap;
            // the isVisible checks skip the swap the click handler already made.
            val menu: Menu? = binding.toolbar.menu
            if (menu != null) {
                val on = menu.findItem(R.id.menu_show_on_track_on)
                val off = menu.findItem(R.id.menu_show_on_track_off)
                if (it && !on.isVisible) {
                    off.isVisible = false
                    off.isEnabled = false
                    on.isVisible = true
                    on.isEnabled = true
                } else if (!it && on.isVisible) {
                    off.isVisible = true
                    off.isEnabled = true
                    on.isVisible = false
                    on.isEnabled = false
                }
            }
        }
    }

    private fun initMapCard() = with(binding) {
        // Only a PlaceMapItem fills and fades in the card; null or any other MapItem fades it out.
        viewModel.selectedMapItem.observe(viewLifecycleOwner) { mapItem ->
            if (mapItem is PlaceMapItem) {
                // The handlers are replaced on each emission so they capture the current item.
                activityTrackMapCard.setOnNavigateClickListener {
                    val context = activityTrackMapCard.context
                    IntentUtils.navigateTo(context, mapItem.position.latitude, mapItem.position.longitude)
                }
                activityTrackMapCard.setOnCloseClickListener {
                    viewModel.setSelectedMapItem(null)
                }

                val place = mapItem.place
                // A missing name gives an empty title, and that same empty name goes to the detail
                // screen.
                val placeName = place.nameWithStars ?: ""
                activityTrackMapCard.title = placeName
                activityTrackMapCard.subtitle1 = null
                activityTrackMapCard.subtitle2 =
                    place.village?.name?.let {
                        HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
                    }?.toString()
                // The rating is rounded to the nearest whole star, so 3.5 gives 4 and 3.4 gives 3;
                // no rating gives 0.
                activityTrackMapCard.setRating(place.rating?.roundToInt() ?: 0)
                activityTrackMapCard.setVotes(place.votes ?: 0)
                activityTrackMapCard.text =
                    place.perex?.let {
                        HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
                    }?.toString()
                // Without an id, the show-more handler is cleared so one left from a previous
                // place cannot fire.
                place.id?.let { id ->
                    activityTrackMapCard.setOnShowMoreClickListener {
                        replaceFragment(PlaceDetailFragment.newInstance(id, placeName))
                    }
                } ?: kotlin.run {
                    activityTrackMapCard.setOnShowMoreClickListener(null)
                }
                activityTrackMapCard.setImageUri(place.teaserImageUri)
                activityTrackMapCard.setPoi(place.teaserPoiNumber, place.teaserPoiSign)
                // Old badges are removed first so they do not pile up across selections.
                activityTrackMapCard.removeBadges()

                // Entries lacking a name or id are dropped, and the non-null assertions in the
                // badge handlers rely on this.
                val tags = place.tags?.filter { it.name != null && it.id != null } ?: emptyList()
                val categories = place.categories?.filter { it.name != null && it.id != null } ?: emptyList()

                // Tags get red badges and categories blue ones; tapping a badge opens a place list
                // filtered by that single id.
                tags.forEach { tag ->
                    val tagColor = ContextCompat.getColor(activityTrackMapCard.context, R.color.red)
                    activityTrackMapCard.addBadge(Badge.TextContent(tagColor, tag.name!!)).setOnClickListener {
                        val filter = PlacesFilter(tagIds = setOf(tag.id!!))
                        replaceFragment(PlacesListFragment.newInstance(tag.name!!, filter, false))
                    }
                }
                categories.forEach { category ->
                    val categoryColor = ContextCompat.getColor(activityTrackMapCard.context, R.color.blue)
                    activityTrackMapCard.addBadge(Badge.TextContent(categoryColor, category.name!!)).setOnClickListener {
                        val filter = PlacesFilter(categoryIds = setOf(category.id!!))
                        replaceFragment(PlacesListFragment.newInstance(category.name!!, filter, false))
                    }
                }

                activityTrackMapCard.fadeIn(CARD_FADE_DURATION)
            } else {
                activityTrackMapCard.fadeOut(CARD_FADE_DURATION)
            }
        }
    }

    private fun initScale() = with(binding) {
        fragmentTrackMapScale.metersOnly()
    }

    /**
     * Does nothing without a context or before the map has created the location helper. With
     * permission, it starts updates if needed and animates to the next fix. Without it, it shows
     * the rationale dialog, whose positive button launches the request, or it launches the request
     * directly.
     */
    private fun requestCurrentLocation() {
        val context = context ?: return

        val myLocation = myLocation ?: return
        if (PermissionUtils.isLocationGranted(context)) {
            if (!myLocation.isActive) {
                myLocation.startLocationRequest()
            }
            myLocation.doOnLocation(viewLifecycleOwner) {
                animateToPosition(LatLng(it.latitude, it.longitude))
            }
        } else {
            if (PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                showDialogFragment(AlertDialogFragment.newInstance(
                    0,
                    getString(R.string.title_location_request),
                    getString(R.string.message_location_request_info_map),
                    getString(R.string.button_ok),
                    getString(R.string.button_cancel)
                ))
            } else {
                locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // On a second call with the same map, the existing map, cluster manager and layers are
        // kept. Only the scale, which belongs to the new view, is refreshed. A new map instance is
        // set up again, keeping the previous map type.
        map?.let {
            if (it === googleMap) {
                updateScale(it.cameraPosition)
                return
            }
            // For a new map instance, the location request and border layer belonging to the old
            // map are dropped before everything is rebuilt.
            googleMap.mapType = it.mapType
            myLocation?.clearLocationRequest()
            slovakiaLayer = null
        }

        // Rotation, tilt, the compass, the toolbar and indoor maps are off, and the camera target
        // is kept inside DEFAULT_BOUNDS at zoom 6 or more.
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isIndoorLevelPickerEnabled = false
        googleMap.isIndoorEnabled = false
        googleMap.setLatLngBoundsForCameraTarget(DEFAULT_BOUNDS)
        googleMap.setMinZoomPreference(DEFAULT_MIN_ZOOM_LEVEL)
        // The style JSON is read in full from a raw resource on each setup.
        val styleOptions = MapStyleOptions(
            resources.openRawResource(R.raw.mapstyle_options)
                .bufferedReader().use { it.readText() }
        )
        googleMap.setMapStyle(styleOptions)

        // addTrack moves the camera to fit the track, so markers and clusters are added to an
        // already framed view.
        addTrack(googleMap, viewModel.trackData)
        addMarkers(googleMap, viewModel.track, viewModel.trackData)

        val context = requireContext()

        // A fresh cluster manager is built for each new map and replaces the old one only at the
        // end of setup.
        val clusterManager = ClusterManager<MapItem>(context, googleMap)
        clusterManager.setOnClusterClickListener(::onClusterClickListener)
        clusterManager.setOnClusterItemClickListener(::onClusterItemClickListener)
        val renderer = MapClusterRenderer(context, googleMap, clusterManager, mapMarkerRenderer)
        clusterManager.renderer = renderer
        if (viewModel.showOnTrack.value!!) {
            clusterManager.addItems(viewModel.places.value)
        }

        // Moving the camera refreshes the scale and stops waiting location reactions. Idle
        // refreshes the scale and lets the clusters regroup for the new zoom.
        googleMap.setOnCameraMoveListener(::onCameraMoveListener)
        googleMap.setOnCameraIdleListener(::onCameraIdleListener)

        try {
            val geoJsonLayer = GeoJsonLayer(googleMap, R.raw.slovakia_borders, context)
            // A width of 1.5 dp in pixels; at density 2 this is 3 px.
            geoJsonLayer.defaultPolygonStyle.strokeWidth = 1.5f * context.resources.displayMetrics.density
            geoJsonLayer.defaultPolygonStyle.strokeColor = ContextCompat.getColor(context, R.color.primary)
            slovakiaLayer = geoJsonLayer
            if (googleMap.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
                geoJsonLayer.addLayerToMap()
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        }
        // The marker managers of the cluster manager and the border layer claim the map's marker
        // clicks in tasks they post, so this listener is set in a task posted after theirs.
        Handler(Looper.getMainLooper()).post { googleMap.setOnMarkerClickListener(::onMarkerClickListener) }

        // A location helper is created per map instance.
        val myLocation = MyMapLocation(context, googleMap)
        if (PermissionUtils.isLocationGranted(context)) {
            myLocation.startLocationRequest()
        }
        this.myLocation = myLocation

        // The fields are assigned last; until then, observers and listeners see the previous map
        // or null.
        updateScale(googleMap.cameraPosition)
        map = googleMap
        this.clusterManager = clusterManager
    }

    /**
     * Collects the polyline points to fit the camera to them with a 32 dp padding, for example 96
     * px at density 3. Invalid track data logs and returns with no line drawn and no camera move.
     */
    private fun addTrack(map: GoogleMap, trackData: TrackData) {
        val boundsList = mutableListOf<LatLng>()
        try {
            val options = MapUtils.createTrackPolylineOptions(trackData)
            options.points.forEach { boundsList.add(it) }
            map.addPolyline(options)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Invalid track data")
            return
        }
        // With no points, the camera stays where it is.
        if (boundsList.isNotEmpty()) {
            val boundsBuilder = LatLngBounds.builder()
            boundsList.forEach { boundsBuilder.include(it) }
            map.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    boundsBuilder.build(),
                    (32 * resources.displayMetrics.density).toInt()
                )
            )
        }
    }

    /**
     * Prefers the track's start and end places over the bare track endpoints. A place that cannot
     * be turned into a marker falls back to the endpoint taken from trackData. Place markers carry
     * their MapItem as a tag for the click handler. Without a context, no markers are added at
     * all.
     */
    private fun addMarkers(map: GoogleMap, track: Track, trackData: TrackData) {
        val context = this.context ?: return

        var startMarkerAdded = false
        var endMarkerAdded = false

        val placeStart = track.placeStart

        if (placeStart != null) {
            try {
                val mapItem = MapUtils.createMapItem(context, placeStart)
                val markerOptions = MapUtils.createMarkerOptions(mapMarkerRenderer, mapItem)
                val marker = map.addMarker(markerOptions)
                marker?.tag = mapItem
                startMarkerAdded = true
            } catch (e: IllegalArgumentException) {
                viewModel.showError(message = "Can't add placeStart to map", cause = e)
            }
        }

        val placeEnd = track.placeEnd

        if (placeEnd != null) {
            // Two places count as the same only if the end id is non-null and equal to the start
            // id, so two places with null ids get two markers.
            val sameAsStart = placeEnd.id != null && placeStart?.id == placeEnd.id
            if (sameAsStart) {
                // The start place marker also marks the end of a round track
                endMarkerAdded = true
            } else {
                try {
                    val mapItem = MapUtils.createMapItem(context, placeEnd)
                    val markerOptions = MapUtils.createMarkerOptions(mapMarkerRenderer, mapItem)
                    val marker = map.addMarker(markerOptions)
                    marker?.tag = mapItem
                    endMarkerAdded = true
                } catch (e: IllegalArgumentException) {
                    viewModel.showError(message = "Can't add placeEnd to map", cause = e)
                }
            }
        }

        if (!startMarkerAdded) {
            try {
                val markerOptions = MapUtils.createTrackStartMarkerOptions(mapMarkerRenderer, trackData)
                map.addMarker(markerOptions)
            } catch (e: IllegalArgumentException) {
                viewModel.showError(message = "Can't add track start point to map", cause = e)
            }
        }

        if (!endMarkerAdded) {
            try {
                val markerOptions = MapUtils.createTrackEndMarkerOptions(mapMarkerRenderer, trackData)
                map.addMarker(markerOptions)
            } catch (e: IllegalArgumentException) {
                viewModel.showError(message = "Can't add track end point to map", cause = e)
            }
        }
    }

    private fun onCameraIdleListener() {
        map?.cameraPosition?.let(::updateScale)
        clusterManager?.onCameraIdle()
    }

    private fun onCameraMoveListener() {
        map?.cameraPosition?.let(::updateScale)
        // Removes every observer of currentLocation owned by the view lifecycle, so a camera move
        // cancels any waiting reaction to the next fix.
        myLocation?.currentLocation?.removeObservers(viewLifecycleOwner)
    }

    /**
     * Pans to the marker over 300 ms. Cluster markers go to the cluster manager; other markers
     * tagged with a PlaceMapItem, such as the start and end places, select it. Returning true
     * always suppresses the map's default marker handling.
     */
    private fun onMarkerClickListener(marker: Marker): Boolean {
        map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position), 300, null)
        if (clusterManager?.onMarkerClick(marker) != true) {
            (marker.tag as? PlaceMapItem)?.let(viewModel::setSelectedMapItem)
        }
        return true
    }

    /**
     * Zooms in one level, capped at the map maximum: zoom 10 goes to 11, and 20.5 with a maximum
     * of 21 goes to 21.
     */
    private fun onClusterClickListener(cluster: Cluster<MapItem>): Boolean {
        map?.let {
            val newZoom = min(it.cameraPosition.zoom + 1, it.maxZoomLevel)
            it.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, newZoom), 300, null)
        }
        return true
    }

    /**
     * Any MapItem is selected, but the card only shows PlaceMapItem values and hides for others.
     */
    private fun onClusterItemClickListener(item: MapItem): Boolean {
        viewModel.setSelectedMapItem(item)
        return true
    }

    /**
     * Keeps the current zoom if it is at least 12 and otherwise zooms in to 12: zoom 8 animates to
     * 12, zoom 15 stays 15.
     */
    fun animateToPosition(position: LatLng) {
        map?.let { googleMap ->
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                position, googleMap.cameraPosition.zoom.coerceAtLeast(DEFAULT_MY_LOCATION_ZOOM_LEVEL)
            ))
        }
    }

    private fun updateScale(cameraPosition: CameraPosition) {
        binding.fragmentTrackMapScale.update(
            cameraPosition.zoom,
            cameraPosition.target.latitude
        )
    }

    /**
     * Every positive click launches the location permission request, whatever the dialog id or
     * data.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, data: Bundle?) {
        locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
    }

    /**
     * A back press first closes an open card and consumes the press; only with no selection does
     * it pass on.
     */
    override fun onActivityBackPressed(): Boolean {
        if (viewModel.selectedMapItem.value != null) {
            viewModel.setSelectedMapItem(null)
            return true
        }
        return false
    }

    companion object {
        /**
         * Argument keys written by newInstance and read by the view model factory and onCreate.
         */
        private const val EXTRA_TRACK = "sk.callevia.app.ExtraTrack"
        private const val EXTRA_TRACK_DATA = "sk.callevia.app.ExtraTrackData"

        private const val TAB_POSITION_MAP = 0
        private const val TAB_POSITION_SATELLITE = 1

        private const val DEFAULT_MIN_ZOOM_LEVEL = 6f
        private const val DEFAULT_MY_LOCATION_ZOOM_LEVEL = 12f
        private const val CARD_FADE_DURATION = 150L

        private const val TAG = "TrackMapFragment"

        /**
         * Computed once, when the companion object is initialized.
         */
        private val DEFAULT_BOUNDS = MapUtils.getSlovakiaBounds()

        /**
         * Both objects are stored as Serializable arguments, so they survive fragment recreation
         * and feed the view model factory.
         */
        @JvmStatic
        fun newInstance(track: Track, trackData: TrackData): TrackMapFragment {
            return TrackMapFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_TRACK, track)
                    putSerializable(EXTRA_TRACK_DATA, trackData)
                }
            }
        }
    }
}
