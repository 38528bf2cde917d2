/*
 * Shows a list of tracks on a Google map, each as a start marker, an end marker and a polyline,
 * with the camera fitted to all their points. The tracks arrive as a serialized array argument and
 * go to the view model, which publishes map data, loader state, messages and the selected item
 * back to this fragment. onMapReady sets up the map, the cluster manager, the border layer and the
 * location helper, and only then starts observing map data, so data is drawn only once a map
 * exists. Clicking a marker sets the selected item, and observing it shows or hides the detail
 * card. The tabs switch between normal and satellite map types, and the border layer is shown only
 * in satellite mode.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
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
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.tabs.TabLayout
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import kotlin.math.roundToInt
import org.json.JSONException
import java.io.IOException
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentTracksMapBinding
import sk.callevia.app.ui.fragment.viewmodel.TracksMapFragmentViewModel
import sk.callevia.app.ui.fragment.viewmodel.TracksMapFragmentViewModel.TrackMapData
import sk.callevia.common.data.callevia.model.Track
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
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.TrackMapItem
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.widget.MapCard
import sk.callevia.common.ui.widget.fadeIn
import sk.callevia.common.ui.widget.fadeOut

/**
 * Besides map-ready callbacks, it takes the positive click of the location rationale dialog, which
 * launches the permission request, and activity back presses, which close an open card first.
 */
class TracksMapFragment : Fragment(), OnMapAndViewReadyListener.OnMapReadyCallback,
    AlertDialogFragment.OnPositiveButtonClickListener, OnActivityBackPressedListener {

    /**
     * Null between onDestroyView and the next onCreateView, and the binding getter throws if it is
     * used then.
     */
    private var _binding: FragmentTracksMapBinding? = null
    private val binding: FragmentTracksMapBinding
        get() = _binding!!

    /**
     * Stays null until onMapReady, and the listeners and helpers below return early while it is
     * null.
     */
    private var map: GoogleMap? = null

    /**
     * Assigned together with map at the end of onMapReady, so initMapData can rely on both.
     */
    private var clusterManager: ClusterManager<MapItem>? = null

    private var myLocation: MyMapLocation? = null
    private var slovakiaLayer: GeoJsonLayer? = null

    /**
     * Created in onAttach so it exists before onMapReady passes it to the cluster renderer.
     */
    private lateinit var mapMarkerRenderer: MapMarkerRenderer

    private val viewModel: TracksMapFragmentViewModel by viewModels {
        // Reads the same key that newInstance writes. A missing argument or one of another type
        // gives an empty track list.
        val tracks = (arguments?.getSerializable("sk.callevia.app.ExtraTracks") as? Array<Track>)?.toList() ?: emptyList()
        GenericViewModelFactory(requireActivity().application, tracks)
    }

    /**
     * Holds every drawn polyline so removeMapModels can take them off the map before the data is
     * drawn again. The lock guards adding and removing.
     */
    private val polylines: MutableList<Polyline> = ArrayList()
    private val mapModelsLock = Any()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mapMarkerRenderer = MapMarkerRenderer(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.visit(this::class.java.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTracksMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The helper is given the child map fragment and this fragment as its ready callback.
        val mapFragment = childFragmentManager.findFragmentById(R.id.fragment_tracks_map_map) as SupportMapFragment
        OnMapAndViewReadyListener(mapFragment, this)

        initToolbar()
        initMapTypeTabs()
        initLoader()
        initMapCard()
        initScale()

        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)

        // On a recreated view the helper from an earlier map still exists, but onDestroyView
        // stopped its updates, so they are restarted here when permission is held.
        myLocation?.let {
            if (PermissionUtils.isLocationGranted(requireContext())) {
                it.startLocationRequest()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any camera animation and location updates tied to the view that is being
        // destroyed.
        map?.stopAnimation()
        myLocation?.clearLocationRequest()

        _binding = null
    }

    private fun initToolbar() {
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_map_my_location) {
                requestCurrentLocation()
            }

            // Returns true for every menu item, so all clicks are consumed, not only my location.
            return@setOnMenuItemClickListener true
        }

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initMapTypeTabs() {
        // On a recreated view the kept map's type decides which tab starts selected; on the first
        // view map is null, so the map tab is chosen. Selecting before the listener is added keeps
        // this from re-running the tab handler.
        if (map?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            binding.fragmentTracksMapTabs.getTabAt(TAB_POSITION_SATELLITE)?.select()
            slovakiaLayer?.addLayerToMap()
        } else {
            binding.fragmentTracksMapTabs.getTabAt(TAB_POSITION_MAP)?.select()
            slovakiaLayer?.removeLayerFromMap()
        }

        binding.fragmentTracksMapTabs.addOnTabSelectedListener(object : OnTabSelectedListenerAdapter() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab clicks before the map is ready change only the tab, not the map.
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

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentTracksMapProgressBar.setLoading(it)
        }
    }

    private fun initMapCard() {
        // A null item fades the card out. Otherwise the listeners are rebound to capture the
        // current item before the card is filled and faded in.
        viewModel.selectedMapItem.observe(viewLifecycleOwner) {
            val card = binding.fragmentTracksMapCard

            if (it == null) {
                card.fadeOut(CARD_FADE_DURATION)
                return@observe
            }

            card.setOnNavigateClickListener {
                // Navigates to the clicked marker's own position, which is either the track's
                // start or its end.
                IntentUtils.navigateTo(card.context, it.position.latitude, it.position.longitude)
            }

            card.setOnCloseClickListener {
                viewModel.setSelectedMapItem(null)
            }

            setupCard(card, it.track)

            card.fadeIn(CARD_FADE_DURATION)
        }
    }

    private fun setupCard(card: MapCard, track: Track) {
        // The track name may hold HTML and is reduced to plain text; a null name gives an empty
        // title.
        val title = HtmlCompat.fromHtml(track.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        card.title = title

        // Length is rounded to whole kilometres, for example 12.6 becomes 13; a null length clears
        // the subtitle.
        card.subtitle1 = track.length?.let { getString(R.string.label_value_kilometers, it.roundToInt()) }
        // The start–end line is shown only when both localities are non-blank.
        if (!track.startLocality.isNullOrBlank() && !track.endLocality.isNullOrBlank()) {
            card.subtitle2 = card.context.getString(R.string.label_start_end_locality, track.startLocality, track.endLocality)
        } else {
            card.subtitle2 = null
        }
        // Rating is rounded, for example 3.5 becomes 4, and a missing rating or missing vote count
        // shows as 0.
        card.setRating(track.rating?.roundToInt() ?: 0)
        card.setVotes(track.votes ?: 0)
        card.text = track.perex?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() }
        // Without an id there is no detail screen to open, so the show-more listener is cleared.
        if (track.id != null) {
            card.setOnShowMoreClickListener {
                replaceFragment(TrackDetailFragment.newInstance(track.id!!, title))
            }
        } else {
            card.setOnShowMoreClickListener(null)
        }
        card.setImageUri(track.teaserImageUri)
        card.setPoi(track.teaserPoiNumber, track.teaserPoiSign)

        // Old badges are removed first, so showing another track does not add to the previous
        // track's badges.
        card.removeBadges()
        for (badge in track.getDetailBadges(card.context)) {
            card.addBadge(badge)
        }
    }

    private fun initScale() {
        binding.fragmentTracksMapScale.metersOnly()
    }

    private fun requestCurrentLocation() {
        // Does nothing until the fragment is attached and onMapReady has created the location
        // helper.
        val context = context ?: return
        val myLocation = myLocation ?: return

        if (PermissionUtils.isLocationGranted(context)) {
            if (!myLocation.isActive) {
                myLocation.startLocationRequest()
            }

            // Registered on the view lifecycle, so the camera move is dropped if the view is
            // destroyed first, or if onCameraMoveListener removes observers before a location
            // arrives.
            myLocation.doOnLocation(viewLifecycleOwner) {
                animateToPosition(LatLng(it.latitude, it.longitude))
            }
        } else {
            // The rationale dialog's positive button leads to onAlertDialogPositiveClick, which
            // launches the same permission request.
            if (PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                showDialogFragment(
                    AlertDialogFragment.newInstance(
                        title = getString(R.string.title_location_request),
                        message = getString(R.string.message_location_request_info_map),
                        positiveButton = getString(R.string.button_ok),
                        negativeButton = getString(R.string.button_cancel)
                    )
                )
            } else {
                locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
        }
    }

    private fun animateToPosition(pos: LatLng) {
        val map = map ?: return
        // Never zooms out: at zoom 8 it goes to 12, at zoom 15 it stays at 15.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, map.cameraPosition.zoom.coerceAtLeast(DEFAULT_MY_LOCATION_ZOOM_LEVEL)))
    }


    /**
     * Registered as a property initializer, so it is in place before the fragment is created, as
     * the Activity Result API requires.
     */
    private val locationPermissionRequestLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        val myLocation = myLocation ?: return@registerForActivityResult

        if (PermissionUtils.isLocationGranted(it)) {
            myLocation.startLocationRequest()

            // Animate camera to current location
            myLocation.doOnLocation(viewLifecycleOwner) { location ->
                animateToPosition(LatLng(location.latitude, location.longitude))
            }
        } else {
            // When the request is denied and no rationale is due, an error message is shown;
            // otherwise the denial is silent.
            if (!PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                viewModel.showError(R.string.error_location_permission_not_granted)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // When this same map is already kept, all setup below is skipped and only the scale is
        // refreshed, so listeners, the cluster manager and the border layer are never created twice.
        if (map === googleMap) {
            // The scale is refreshed because the view around the kept map may be new.
            updateScale(map!!.cameraPosition)
            return
        }
        // A new map instance keeps the previous map type, which the tabs already show.
        map?.let { googleMap.mapType = it.mapType }

        googleMap.apply {
            // Rotation and tilt are turned off, so the camera always faces north with no tilt.
            uiSettings.isCompassEnabled = false
            uiSettings.isRotateGesturesEnabled = false
            uiSettings.isTiltGesturesEnabled = false
            uiSettings.isMapToolbarEnabled = false
            uiSettings.isIndoorLevelPickerEnabled = false
            isIndoorEnabled = false

            // Keeps the camera target inside the bounds and the zoom at 6 or above. The style JSON
            // is read from a raw resource.
            setLatLngBoundsForCameraTarget(DEFAULT_BOUNDS)
            setMinZoomPreference(DEFAULT_MIN_ZOOM_LEVEL)
            setMapStyle(MapStyleOptions(resources.openRawResource(R.raw.mapstyle_options).bufferedReader().use { it.readText() }))
        }

        // Cluster and item clicks reach the handlers below, which return true so the default
        // marker behaviour does not run.
        val clusterManager = ClusterManager<MapItem>(requireContext(), googleMap).apply {
            setOnClusterClickListener { cluster -> onClusterClickListener(cluster) }
            setOnClusterItemClickListener { item -> onClusterItemClickListener(item) }
            renderer = MapClusterRenderer(requireContext(), googleMap, this, mapMarkerRenderer)
        }

        // Camera idle also forwards to the cluster manager so clusters are recomputed at the new
        // zoom, and marker clicks go to the cluster manager, which dispatches them.
        googleMap.setOnCameraIdleListener { onCameraIdleListener() }
        googleMap.setOnCameraMoveListener { onCameraMoveListener() }
        googleMap.setOnMarkerClickListener(clusterManager)

        // The border layer is optional. If loading fails, slovakiaLayer stays null and switching
        // tabs only changes the map type. It shares the cluster manager's marker manager, which is
        // the one that takes the map's marker clicks.
        try {
            val context = requireContext()
            slovakiaLayer = GeoJsonLayer(googleMap, R.raw.slovakia_borders, context, clusterManager.markerManager, null, null, null).apply {
                defaultPolygonStyle.apply {
                    // 1.5 dp converted to pixels, for example 3 px at density 2.
                    strokeWidth = context.resources.displayMetrics.density * 1.5f
                    strokeColor = ContextCompat.getColor(context, R.color.primary)
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        }
        // The layer is created off the map, so it is added here only if the copied map type is
        // already satellite.
        if (googleMap.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            slovakiaLayer?.addLayerToMap()
        }

        // The old helper belongs to the previous map, so its updates are stopped before a new one
        // is made for this map.
        myLocation?.clearLocationRequest()
        myLocation = MyMapLocation(requireContext(), googleMap).apply {
            if (PermissionUtils.isLocationGranted(requireContext())) {
                startLocationRequest()
            }
        }

        updateScale(googleMap.cameraPosition)

        // Assigned only after setup and before initMapData, so the observer never sees a
        // half-configured map.
        map = googleMap
        this.clusterManager = clusterManager

        initMapData()
    }

    private fun initMapData() {
        // Each new data set redraws everything. An observer is added per new map, and an emission
        // returns early when map or cluster manager is null.
        viewModel.mapData.observe(viewLifecycleOwner) { mapData: Set<TrackMapData> ->
            val map = map ?: return@observe
            val clusterManager = clusterManager ?: return@observe
            addMapDataToMap(map, clusterManager, mapData)
        }
    }

    private fun addMapDataToMap(map: GoogleMap, clusterManager: ClusterManager<MapItem>, mapData: Set<TrackMapData>) {
        // Previous markers and polylines are cleared so a repeated emission does not draw
        // duplicates.
        clusterManager.clearItems()
        removeMapModels()

        val boundsList = ArrayList<LatLng>()

        for (item in mapData) {
            try {
                // A track whose data throws IllegalArgumentException is logged and skipped, but
                // markers added for it before the throw stay.
                clusterManager.addItem(MapUtils.createTrackMapItemStart(item.track, item.trackData))
                clusterManager.addItem(MapUtils.createTrackMapItemEnd(item.track, item.trackData))

                val polylineOptions = MapUtils.createTrackPolylineOptions(item.trackData)

                for (pos in polylineOptions.points) {
                    boundsList.add(pos)
                }

                addPolyline(map, polylineOptions)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "Invalid track data", e)
            }
        }

        // Markers appear only after clustering runs over the new items.
        clusterManager.cluster()

        // Padding is 32 dp in pixels, for example 96 px at density 3. No camera move happens when
        // no track produced points.
        if (boundsList.isNotEmpty()) {
            val bounds = LatLngBounds.builder()

            for (pos in boundsList) {
                bounds.include(pos)
            }

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (32f * resources.displayMetrics.density).toInt()))
        }
    }

    private fun onClusterClickListener(cluster: Cluster<MapItem>): Boolean {
        val map = map ?: return true
        // One level closer, capped at the map's maximum: at 20.5 with a maximum of 21 the zoom
        // becomes 21.
        val zoom = map.cameraPosition.zoom + 1f
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, zoom.coerceAtMost(map.maxZoomLevel)), 300, null)
        return true
    }

    private fun onClusterItemClickListener(item: MapItem): Boolean {
        // Animate camera
        map?.animateCamera(CameraUpdateFactory.newLatLng(item.position), 300, null)

        // Show map card
        if (item is TrackMapItem) {
            viewModel.setSelectedMapItem(item)
        }

        return true
    }

    private fun onCameraIdleListener() {
        map?.let {
            it.cameraPosition?.let {
                updateScale(it)
            }
        }

        // Lets the cluster manager recluster once the camera stops.
        clusterManager?.onCameraIdle()
    }

    private fun onCameraMoveListener() {
        map?.let {
            it.cameraPosition?.let {
                updateScale(it)
            }
        }

        // Any camera move, including a pan by the user, removes the location observers, so a
        // pending move-to-location no longer pulls the camera back.
        myLocation?.currentLocation?.removeObservers(viewLifecycleOwner)
    }

    private fun updateScale(cameraPosition: CameraPosition) {
        // The scale needs the latitude as well as the zoom, since the ground length shown per
        // pixel depends on both.
        binding.fragmentTracksMapScale.update(cameraPosition.zoom, cameraPosition.target.latitude)
    }

    private fun addPolyline(map: GoogleMap, polylineOptions: PolylineOptions) {
        synchronized(mapModelsLock) {
            val polyline = map.addPolyline(polylineOptions)
            polylines.add(polyline)
        }
    }

    private fun removeMapModels() {
        synchronized(mapModelsLock) {
            for (polyline in polylines) {
                polyline.remove()
            }

            polylines.clear()
        }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // Reached only from the rationale dialog shown by requestCurrentLocation.
        locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
    }

    override  fun onActivityBackPressed(): Boolean {
        // Back first closes an open card and reports it as handled; false leaves the back press to
        // the activity.
        if (viewModel.selectedMapItem.value != null) {
            viewModel.setSelectedMapItem(null)
            return true
        }

        return false
    }

    companion object {
        private const val TAG: String = "TracksMapFragment"
        /**
         * Must match the literal key read by the viewModel factory above.
         */
        private const val EXTRA_TRACKS: String = "sk.callevia.app.ExtraTracks"

        /**
         * Limits for the camera target, and the minimum zoom, set in onMapReady.
         */
        private val DEFAULT_BOUNDS = MapUtils.getSlovakiaBounds()
        private const val DEFAULT_MIN_ZOOM_LEVEL = 6f
        private const val DEFAULT_MY_LOCATION_ZOOM_LEVEL = 12f

        /**
         * Must match the order of the tabs in the layout.
         */
        private const val TAB_POSITION_MAP: Int = 0
        private const val TAB_POSITION_SATELLITE: Int = 1

        private const val CARD_FADE_DURATION: Long = 150

        @JvmStatic
        fun newInstance(tracks: List<Track>): TracksMapFragment {
            return TracksMapFragment().apply {
                // Stored as a typed array so the view model factory can read it back with
                // getSerializable and a cast to Array<Track>.
                arguments = bundleOf(EXTRA_TRACKS to tracks.toTypedArray())
            }
        }
    }
}
