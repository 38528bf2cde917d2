/*
 * Shows a Google map fragment with one list of clustered markers at a time, chosen by a chip tab
 * row, plus a card that describes the tapped marker. The view model supplies map data, filters,
 * loading state, messages and the selected item, and this fragment only observes and forwards user
 * actions to it. onMapReady can run before or after the view's observers fire, so it must finish
 * setting up the map and cluster manager before any data is drawn, and it draws the current data
 * itself at the end. Camera moves update a scale bar and are saved to preferences after a short
 * pause, and that saved position is restored on the next map setup.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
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
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.chip.Chip
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONException
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentMapBinding
import sk.callevia.app.databinding.FragmentMapChipBinding
import sk.callevia.app.ui.contract.ChangeCaravansMapFilter
import sk.callevia.app.ui.fragment.viewmodel.MapFragmentViewModel
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.contract.ChangeEventsFilter
import sk.callevia.common.ui.contract.ChangeFilter
import sk.callevia.common.ui.contract.ChangePlacesFilter
import sk.callevia.common.ui.contract.ChangeTracksFilter
import sk.callevia.common.ui.contract.SearchMap
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.filter.PlacesFilter
import sk.callevia.common.ui.fragment.OnActivityBackPressedListener
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.CaravanMapItem
import sk.callevia.common.ui.util.EventMapItem
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.MapClusterRenderer
import sk.callevia.common.ui.util.MapItem
import sk.callevia.common.ui.util.MapMarkerRenderer
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.MyMapLocation
import sk.callevia.common.ui.util.OnMapAndViewReadyListener
import sk.callevia.common.ui.util.PermissionUtils
import sk.callevia.common.ui.util.PlaceMapItem
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.TrackMapItem
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.widget.Badge
import sk.callevia.common.ui.widget.MapCard
import sk.callevia.common.ui.widget.fadeIn
import sk.callevia.common.ui.widget.fadeOut
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Besides the fragment lifecycle, it receives the map-ready callback, the location dialog's
 * positive click and back presses from the host activity.
 */
class MapFragment : Fragment(), OnMapAndViewReadyListener.OnMapReadyCallback,
    AlertDialogFragment.OnPositiveButtonClickListener, OnActivityBackPressedListener {

    private val viewModel by viewModels<MapFragmentViewModel>()

    /**
     * Holds the track lines drawn on the map; cluster items are cleared through the cluster
     * manager, but polylines must be removed one by one.
     */
    private val polylines = mutableListOf<Polyline>()
    /**
     * Guards every read and write of polylines, in addPolyline and removeMapModels.
     */
    private val mapModelsLock = Object()

    /**
     * The pending preference write posted by onCameraMoveListener, kept so that the next move can
     * cancel it; guarded by cameraStoreLock.
     */
    private var cameraStoreRunnable: Runnable? = null
    private val cameraStoreHandler = Handler(Looper.getMainLooper())
    private val cameraStoreLock = Object()

    /**
     * Set in onCreateView and nulled in onDestroyView, so binding may only be read while the view
     * exists.
     */
    private var _binding: FragmentMapBinding? = null
    private val binding: FragmentMapBinding get() = _binding!!

    /**
     * Border outline drawn only while the satellite map type is active; it stays null if the raw
     * GeoJSON fails to load.
     */
    private var slovakiaLayer: GeoJsonLayer? = null

    /**
     * Both stay null until the first onMapReady and are kept across view recreation.
     */
    private var map: GoogleMap? = null
    private var clusterManager: ClusterManager<MapItem>? = null
    /**
     * Built in onAttach because its constructor needs a Context; onMapReady hands it to every
     * cluster renderer.
     */
    private lateinit var mapMarkerRenderer: MapMarkerRenderer

    /**
     * Created in onMapReady for the current map; the launcher and menu handlers do nothing while
     * it is null.
     */
    private var myLocation: MyMapLocation? = null

    /**
     * When the permission result returns, a grant starts location updates and animates to the
     * first fix. A denial shows an error only when no rationale is to be shown; otherwise it stays
     * silent.
     */
    private val locationPermissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            myLocation?.let { myLocation ->
                if (PermissionUtils.isLocationGranted(permissions)) {
                    myLocation.startLocationRequest()
                    myLocation.doOnLocation(viewLifecycleOwner) { position ->
                        animateToPosition(LatLng(position.latitude, position.longitude))
                    }
                } else if (!PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                    // The error goes through the view model, whose message is shown as a snackbar
                    // by the observer set up in onViewCreated.
                    viewModel.showError(R.string.error_location_permission_not_granted)
                }
            }
        }

    /**
     * A search result selects the matching item and moves the camera to it. The camera moves only
     * when both coordinates are present; a result of any other type, or one that arrives while the
     * fragment has no context, is ignored.
     */
    private val searchMapLauncher = registerForActivityResult(SearchMap()) { model ->
        val ctx = context
        if (model != null && ctx != null) {
            if (model is Caravan) {
                viewModel.createMapItemToSelected(model)
                if (model.latitude != null && model.longitude != null) {
                    moveToPosition(model.latitude!!, model.longitude!!)
                }
            } else if (model is Place) {
                viewModel.createMapItemToSelected(model)
                if (model.latitude != null && model.longitude != null) {
                    moveToPosition(model.latitude!!, model.longitude!!)
                }
            } else if (model is Event) {
                viewModel.createMapItemToSelected(model)
                if (model.latitude != null && model.longitude != null) {
                    moveToPosition(model.latitude!!, model.longitude!!)
                }
            }
        }
    }

    /**
     * Each filter launcher writes its result back only when it is non-null and differs from the
     * current filter, so a cancelled or unchanged screen leaves the view model's filter as it was.
     */
    private val changePlacesFilterLauncher =
        registerForActivityResult(ChangePlacesFilter()) { filter ->
            if (filter != null && viewModel.placesFilter != filter) {
                viewModel.placesFilter = filter
            }
        }
    private val changeEventsFilterLauncher =
        registerForActivityResult(ChangeEventsFilter()) { filter ->
            if (filter != null && viewModel.eventsFilter != filter) {
                viewModel.eventsFilter = filter
            }
        }
    private val changeTracksFilterLauncher =
        registerForActivityResult(ChangeTracksFilter()) { filter ->
            if (filter != null && viewModel.tracksFilter != filter) {
                viewModel.tracksFilter = filter
            }
        }
    private val changeCaravansFilterLauncher =
        registerForActivityResult(ChangeCaravansMapFilter()) { filter ->
            if (filter != null && viewModel.caravansFilter != filter) {
                viewModel.caravansFilter = filter
            }
        }

    /**
     * Centres on the position without zooming out: at zoom 8 the camera goes to 12, at zoom 15 it
     * stays at 15.
     */
    fun animateToPosition(position: LatLng) {
        map?.let { googleMap ->
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    position,
                    max(DEFAULT_MY_LOCATION_ZOOM_LEVEL, googleMap.cameraPosition.zoom)
                )
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mapMarkerRenderer = MapMarkerRenderer(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports this screen to the view model by the class's simple name.
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.fragment_map_map) as SupportMapFragment
        // The listener calls onMapReady on this fragment once both the map and the view are ready.
        OnMapAndViewReadyListener(mapFragment, this)

        initToolbar()
        initLoader()
        initTabLayout()
        initMapData()
        initMapCard()
        initScale()

        val message = viewModel.message
        SnackbarUtils.observe(viewLifecycleOwner, message, binding.root)

        // On a recreated view myLocation already exists, so location updates resume at once if
        // permission was granted earlier. On the first view it is still null and onMapReady starts
        // them instead.
        myLocation?.let { myLocation ->
            if (PermissionUtils.isLocationGranted(requireContext())) {
                myLocation.startLocationRequest()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The map and cluster manager outlive the view, so only a running animation and location
        // updates are stopped here.
        map?.stopAnimation()

        myLocation?.clearLocationRequest()

        _binding = null
    }

    private fun initToolbar() {
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_map_filter -> {
                    // While data is loading, the filter button does nothing; the screen it opens
                    // is chosen by the tab that is selected.
                    val loading = viewModel.loader.value!!
                    if (!loading) {
                        val data = viewModel.mapData.value!!
                        when (data.selectedTab) {
                            R.id.fragment_map_tabs_places -> {
                                changePlacesFilterLauncher.launch(
                                    ChangePlacesFilter.Request(
                                        viewModel.placesDefaultFilter,
                                        viewModel.placesFilter,
                                        false
                                    )
                                )
                            }
                            R.id.fragment_map_tabs_events -> {
                                changeEventsFilterLauncher.launch(
                                    ChangeEventsFilter.Request(
                                        viewModel.eventsDefaultFilter,
                                        viewModel.eventsFilter,
                                        false
                                    )
                                )
                            }
                            R.id.fragment_map_tabs_tracks -> {
                                changeTracksFilterLauncher.launch(
                                    ChangeTracksFilter.Request(
                                        viewModel.tracksDefaultFilter,
                                        viewModel.tracksFilter,
                                        false
                                    )
                                )
                            }
                            // Caravans use the generic ChangeFilter request with no third
                            // argument, unlike the other three tabs.
                            R.id.fragment_map_tabs_caravans -> {
                                changeCaravansFilterLauncher.launch(
                                    ChangeFilter.Request(
                                        viewModel.caravansDefaultFilter,
                                        viewModel.caravansFilter
                                    )
                                )
                            }
                        }
                    }
                }
                R.id.menu_map_my_location -> requestCurrentLocation()
                // The visible one of the two map-type items names the current type, and tapping it
                // switches to the other. For example, in normal mode tapping the normal item turns
                // on satellite, hides that item, shows the satellite item and adds the border
                // layer.
                R.id.menu_map_normal -> {
                    map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
                    item.isEnabled = false
                    item.isVisible = false
                    binding.toolbar.menu.findItem(R.id.menu_map_satellite)?.apply {
                        isEnabled = true
                        isVisible = true
                    }
                    // The border outline is added only for satellite imagery and removed again in
                    // normal mode.
                    slovakiaLayer?.addLayerToMap()
                }
                R.id.menu_map_satellite -> {
                    map?.mapType = GoogleMap.MAP_TYPE_NORMAL
                    item.isEnabled = false
                    item.isVisible = false
                    binding.toolbar.menu.findItem(R.id.menu_map_normal)?.apply {
                        isEnabled = true
                        isVisible = true
                    }
                    slovakiaLayer?.removeLayerFromMap()
                }
            }
            return@setOnMenuItemClickListener true
        }
        // While loading, search is disabled, which matches the filter button ignoring taps at the
        // same time.
        viewModel.isFilterEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.toolbar.menu?.findItem(R.id.menu_map_filter)?.isEnabled = enabled
        }
        viewModel.loader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentMapSearch.isEnabled = !loading
        }
        binding.fragmentMapSearch.setOnClickListener {
            searchMapLauncher.launch()
        }
        // On a recreated view the menu is built fresh, so the two items and the border layer are
        // synced to the type kept on the existing map. On the first view the map is still null,
        // and onMapReady adds the layer.
        map?.let { googleMap ->
            val normalMenu = binding.toolbar.menu.findItem(R.id.menu_map_normal)
            val satelliteMenu = binding.toolbar.menu.findItem(R.id.menu_map_satellite)
            val isSatellite = googleMap.mapType == GoogleMap.MAP_TYPE_SATELLITE
            normalMenu.isEnabled = !isSatellite
            normalMenu.isVisible = !isSatellite
            satelliteMenu.isEnabled = isSatellite
            satelliteMenu.isVisible = isSatellite
            if (isSatellite) {
                slovakiaLayer?.addLayerToMap()
            } else {
                slovakiaLayer?.removeLayerFromMap()
            }
        }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentMapProgressBar.setLoading(loading)
        }
    }

    private fun initTabLayout() {
        // Checking a chip only reports the id to the view model; the chip row is then rechecked
        // from mapData below.
        binding.fragmentMapTabs.setOnCheckedChangeListener { _, checkedId ->
            viewModel.setSelectedTab(checkedId)
        }
        viewModel.mapData.observe(viewLifecycleOwner) { data ->
            for (goTheme in data.goThemes.reversed()) {
                // A chip is created only when none has this theme's id, so repeated emissions add
                // no duplicates. Themes are walked in reverse and each is inserted at index 0,
                // which keeps their order: A, B, C are inserted as C, then B, then A, giving A, B,
                // C ahead of any chips already there.
                val chip = binding.fragmentMapTabs.findViewById<Chip>(goTheme.tab)
                if (chip == null) {
                    FragmentMapChipBinding.inflate(
                        layoutInflater,
                        binding.fragmentMapTabs,
                        false
                    ).apply {
                        root.id = goTheme.tab
                        root.text = goTheme.name
                        binding.fragmentMapTabs.addView(root, 0)
                    }
                }
            }
            // Rechecking the selected tab keeps the chips in step with the view model, also when
            // the selection was restored rather than tapped.
            binding.fragmentMapTabs.check(data.selectedTab)
        }
    }

    private fun initMapData() {
        // Data that arrives before the map is ready is skipped here; onMapReady draws the latest
        // value once it has set both fields.
        viewModel.mapData.observe(viewLifecycleOwner) { data ->
            val map = this.map
            val clusterManager = this.clusterManager
            if (map != null && clusterManager != null) {
                addMapDataToMap(map, clusterManager, data)
            }
        }
    }

    private fun initMapCard() {
        viewModel.selectedMapItem.observe(viewLifecycleOwner) { mapItem ->
            val card = binding.fragmentMapCard
            // The same card view serves every selection, so each branch below rewrites every field
            // it uses.
            if (mapItem == null) {
                card.fadeOut(CARD_FADE_DURATION)
            } else {
                // The navigate action gets the coordinates from the item's marker position, not
                // from the model behind it.
                card.setOnNavigateClickListener {
                    IntentUtils.navigateTo(
                        card.context,
                        mapItem.position.latitude,
                        mapItem.position.longitude
                    )
                }
                card.setOnCloseClickListener {
                    viewModel.setSelectedMapItem(null)
                }
                // A selected item of any other type hides the card, as a null selection does.
                if (mapItem is PlaceMapItem) {
                    setupCard(card, mapItem.place)
                    card.fadeIn(CARD_FADE_DURATION)
                } else if (mapItem is EventMapItem) {
                    setupCard(card, mapItem.event)
                    card.fadeIn(CARD_FADE_DURATION)
                } else if (mapItem is TrackMapItem) {
                    setupCard(card, mapItem.track)
                    card.fadeIn(CARD_FADE_DURATION)
                } else if (mapItem is CaravanMapItem) {
                    setupCard(card, mapItem.caravan)
                    card.fadeIn(CARD_FADE_DURATION)
                } else {
                    card.fadeOut(CARD_FADE_DURATION)
                }
            }
        }
    }

    private fun setupCard(card: MapCard, place: Place) {
        // The title is reused as the detail screen's name, with an empty string when nameWithStars
        // is null.
        val name = place.nameWithStars ?: ""
        card.title = name
        // Cleared on purpose, because the shared card may still hold an event's start or a track's
        // length from an earlier selection.
        card.subtitle1 = null
        card.subtitle2 = place.village?.name?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        card.setRating(place.rating?.roundToInt() ?: 0)
        card.setVotes(place.votes ?: 0)
        card.text = place.perex?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        // The show-more action is set only for models with an id; otherwise passing null clears
        // any action left from the previous item.
        if (place.id != null) {
            card.setOnShowMoreClickListener {
                replaceFragment(this, PlaceDetailFragment.newInstance(place.id!!, name))
            }
        } else {
            card.setOnShowMoreClickListener(null)
        }
        card.setImageUri(place.teaserImageUri)
        card.setPoi(place.teaserPoiNumber, place.teaserPoiSign)

        // Old badges are removed before new ones are added, otherwise badges would pile up across
        // selections.
        card.removeBadges()
        // Tags and categories without both a name and an id are dropped, which makes the later
        // non-null assertions hold inside the loops and click handlers.
        val notNullTags = place.tags?.filter { it.name != null && it.id != null }
            ?: emptyList()
        val notNullCategories =
            place.categories?.filter { it.name != null && it.id != null }
                ?: emptyList()
        // Tags are red and categories blue; tapping a badge opens the places list filtered by that
        // single tag or category id.
        for (tag in notNullTags) {
            val color = ContextCompat.getColor(card.context, R.color.red)
            card.addBadge(Badge.TextContent(color, tag.name!!))
                .setOnClickListener {
                    val filter =
                        PlacesFilter(tagIds = setOf(tag.id!!))
                    replaceFragment(
                        this,
                        PlacesListFragment.newInstance(tag.name!!, filter, false)
                    )
                }
        }
        for (category in notNullCategories) {
            val color = ContextCompat.getColor(card.context, R.color.blue)
            card.addBadge(Badge.TextContent(color, category.name!!))
                .setOnClickListener {
                    val filter =
                        PlacesFilter(categoryIds = setOf(category.id!!))
                    replaceFragment(
                        this,
                        PlacesListFragment.newInstance(category.name!!, filter, false)
                    )
                }
        }
    }

    private fun setupCard(card: MapCard, event: Event) {
        // The event name is parsed from HTML; an event without a name shows an empty title.
        val name = HtmlCompat.fromHtml(event.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        card.title = name
        // The first subtitle is derived by the event from the card's context.
        card.subtitle1 = event.getTeaserSubtitleStart1(card.context)
        card.subtitle2 = event.village?.name?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        card.setRating(event.rating?.roundToInt() ?: 0)
        card.setVotes(event.votes ?: 0)
        card.text = event.perex?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        // Same id rule as for places, opening the event detail screen.
        if (event.id != null) {
            card.setOnShowMoreClickListener {
                replaceFragment(this, EventDetailFragment.newInstance(event.id!!, name))
            }
        } else {
            card.setOnShowMoreClickListener(null)
        }
        card.setImageUri(event.teaserImageUri)
        card.setPoi(event.teaserPoiNumber, event.teaserPoiSign)

        // Badges follow the place layout, but their click handlers open the events list with an
        // EventsFilter.
        card.removeBadges()
        val notNullTags = event.tags?.filter { it.name != null && it.id != null }
            ?: emptyList()
        val notNullCategories =
            event.categories?.filter { it.name != null && it.id != null }
                ?: emptyList()
        for (tag in notNullTags) {
            val color = ContextCompat.getColor(card.context, R.color.red)
            card.addBadge(Badge.TextContent(color, tag.name!!))
                .setOnClickListener {
                    val filter =
                        EventsFilter(tagIds = setOf(tag.id!!))
                    replaceFragment(
                        this,
                        EventsListFragment.newInstance(tag.name!!, filter, false)
                    )
                }
        }
        for (category in notNullCategories) {
            val color = ContextCompat.getColor(card.context, R.color.blue)
            card.addBadge(Badge.TextContent(color, category.name!!))
                .setOnClickListener {
                    val filter =
                        EventsFilter(categoryIds = setOf(category.id!!))
                    replaceFragment(
                        this,
                        EventsListFragment.newInstance(category.name!!, filter, false)
                    )
                }
        }
    }

    private fun setupCard(card: MapCard, track: Track) {
        // The parsed name is also passed to the detail screen.
        val name = HtmlCompat.fromHtml(track.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        card.title = name
        // The track length is shown as whole kilometres, for example 12.6 becomes 13; it stays
        // null when the length is unknown.
        card.subtitle1 =
            track.length?.let { length -> getString(R.string.label_value_kilometers, length.roundToInt()) }
        // Start and end are shown only when both are non-blank; otherwise the line is cleared so
        // no older text remains.
        if (!track.startLocality.isNullOrBlank() && !track.endLocality.isNullOrBlank()) {
            card.subtitle2 = card.context.getString(
                R.string.label_start_end_locality,
                track.startLocality,
                track.endLocality
            )
        } else {
            card.subtitle2 = null
        }
        card.setRating(track.rating?.roundToInt() ?: 0)
        card.setVotes(track.votes ?: 0)
        card.text = track.perex?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        if (track.id != null) {
            card.setOnShowMoreClickListener {
                replaceFragment(this, TrackDetailFragment.newInstance(track.id!!, name))
            }
        } else {
            card.setOnShowMoreClickListener(null)
        }
        card.setImageUri(track.teaserImageUri)
        card.setPoi(track.teaserPoiNumber, track.teaserPoiSign)

        card.removeBadges()
        // Track badges come entirely from the track model and get no click handlers here.
        for (badge in track.getDetailBadges(card.context)) {
            card.addBadge(badge)
        }
    }

    private fun setupCard(card: MapCard, caravan: Caravan) {
        // As for places, the raw nameWithStars is used without HTML parsing.
        val name = caravan.nameWithStars ?: ""
        card.title = name
        card.subtitle1 = null
        card.subtitle2 = caravan.village?.name?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        card.setRating(caravan.rating?.roundToInt() ?: 0)
        card.setVotes(caravan.votes ?: 0)
        card.text = caravan.perex?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        if (caravan.id != null) {
            card.setOnShowMoreClickListener {
                replaceFragment(
                    this,
                    CaravanDetailFragment.newInstance(caravan.id!!, name)
                )
            }
        } else {
            card.setOnShowMoreClickListener(null)
        }
        card.setImageUri(caravan.teaserImageUri)
        card.setPoi(caravan.teaserPoiNumber, caravan.teaserPoiSign)

        card.removeBadges()
        // One badge per feature flag, added in the order camping, stellplatz, shop, rental,
        // service, parking. For the nullable flags a null counts as false, and each badge opens
        // the caravans list filtered to that one flag.
        if (caravan.isCamping == true) {
            card.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(card.context, R.color.green),
                    getString(R.string.label_campings)
                )
            ).setOnClickListener {
                replaceFragment(
                    this,
                    CaravansListFragment.newInstance(
                        CaravansFilter(isCamping = true)
                    )
                )
            }
        }
        if (caravan.isStellplatz == true) {
            card.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(card.context, R.color.blue),
                    getString(R.string.label_stellplatz)
                )
            ).setOnClickListener {
                replaceFragment(
                    this,
                    CaravansListFragment.newInstance(
                        CaravansFilter(isStellplatz = true)
                    )
                )
            }
        }
        if (caravan.isShop == true) {
            card.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(card.context, R.color.yellow),
                    getString(R.string.label_shops)
                )
            ).setOnClickListener {
                replaceFragment(
                    this,
                    CaravansListFragment.newInstance(
                        CaravansFilter(isShop = true)
                    )
                )
            }
        }
        if (caravan.isRental == true) {
            card.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(card.context, R.color.pink),
                    getString(R.string.label_rentals)
                )
            ).setOnClickListener {
                replaceFragment(
                    this,
                    CaravansListFragment.newInstance(
                        CaravansFilter(isRental = true)
                    )
                )
            }
        }
        if (caravan.isService == true) {
            card.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(card.context, R.color.purple),
                    getString(R.string.label_services)
                )
            ).setOnClickListener {
                replaceFragment(
                    this,
                    CaravansListFragment.newInstance(
                        CaravansFilter(isService = true)
                    )
                )
            }
        }
        // Unlike the others, this flag is read as a plain Boolean, and its colour is resolved with
        // requireContext() instead of the card's context.
        if (caravan.isParking) {
            card.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(requireContext(), R.color.teal),
                    getString(R.string.label_parkings)
                )
            ).setOnClickListener {
                replaceFragment(
                    this,
                    CaravansListFragment.newInstance(
                        CaravansFilter(isParking = true)
                    )
                )
            }
        }
    }

    private fun initScale() {
        // The scale bar shows metric units only; later updates come from updateScale.
        binding.fragmentMapScale.metersOnly()
    }

    private fun requestCurrentLocation() {
        // Both values are read once, so the checks and the calls below use the same instances.
        val context = this.context
        val myLocation = this.myLocation
        if (context != null && myLocation != null) {
            if (PermissionUtils.isLocationGranted(context)) {
                // A request already running is not restarted, but a new one-shot callback still
                // animates to the next fix.
                if (!myLocation.isActive) {
                    myLocation.startLocationRequest()
                }
                // The callback is bound to the view lifecycle, and onCameraMoveListener removes
                // such observers once the user moves the camera.
                myLocation.doOnLocation(viewLifecycleOwner) { position ->
                    animateToPosition(LatLng(position.latitude, position.longitude))
                }
            } else if (PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                // When a rationale should be shown, the dialog's positive button reaches
                // onAlertDialogPositiveClick, which launches the permission request.
                showDialogFragment(
                    this,
                    AlertDialogFragment.newInstance(
                        title = getString(R.string.title_location_request),
                        message = getString(R.string.message_location_request_info_map),
                        positiveButton = getString(R.string.button_ok),
                        negativeButton = getString(R.string.button_cancel)
                    )
                )
            } else {
                // With no rationale to show, the system permission request is launched straight
                // away.
                locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
            }
        }
    }

    /**
     * OnMapAndViewReadyListener is created again in every onViewCreated, but map is never cleared
     * in onDestroyView. When this callback arrives with the same map already set, only the scale
     * needs refreshing; a new map instance gets the full setup and keeps the previous map type.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val previousMap = map
        if (previousMap === googleMap) {
            // This map is already set up, so only the scale is refreshed.
            updateScale(googleMap.cameraPosition)
            return
        }
        // A replacement map keeps the user's previous normal or satellite choice, and the old
        // map's location request is stopped before a new MyMapLocation is made for this map.
        previousMap?.let { googleMap.mapType = it.mapType }
        myLocation?.clearLocationRequest()
        // Rotation, tilt, compass, toolbar and indoor maps are turned off, so the map stays flat
        // and north-up.
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isIndoorLevelPickerEnabled = false
        googleMap.isIndoorEnabled = false
        // The camera target is kept inside the country bounds and cannot zoom out past level 6.
        googleMap.setLatLngBoundsForCameraTarget(DEFAULT_BOUNDS)
        googleMap.setMinZoomPreference(DEFAULT_MIN_ZOOM_LEVEL)
        // The style JSON is read from a raw resource in UTF-8, and the use block closes the reader
        // even if setMapStyle throws.
        BufferedReader(
            InputStreamReader(
                resources.openRawResource(R.raw.mapstyle_options),
                Charsets.UTF_8
            )
        ).use {
            val json = it.readText()
            googleMap.setMapStyle(MapStyleOptions(json))
        }
        val context = requireContext()
        // Cluster and item clicks are routed to this fragment, and markers are drawn by a renderer
        // that shares the single mapMarkerRenderer.
        val clusterManager: ClusterManager<MapItem> =
            ClusterManager<MapItem>(context, googleMap).apply {
                setOnClusterClickListener(::onClusterClickListener)
                setOnClusterItemClickListener(::onClusterItemClickListener)
                renderer = MapClusterRenderer(context, googleMap, this, mapMarkerRenderer)
            }
        // Idle updates both the scale and the clusters; move updates the scale and schedules
        // saving the camera position.
        googleMap.setOnCameraIdleListener(::onCameraIdleListener)
        googleMap.setOnCameraMoveListener(::onCameraMoveListener)
        // Marker taps go to the cluster manager, which dispatches them to the cluster and item
        // listeners set above.
        googleMap.setOnMarkerClickListener(clusterManager)

        // A saved position is restored only when both its latitude and longitude are non-zero. If
        // either is zero, the camera fits DEFAULT_BOUNDS with no padding.
        val initialCameraPosition = AppPreferences.getLastCameraPosition(context)
        if (initialCameraPosition.target.latitude != 0.0 && initialCameraPosition.target.longitude != 0.0) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(initialCameraPosition))
        } else {
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    DEFAULT_BOUNDS,
                    0
                )
            )
        }

        // This layer is used to enhance google maps with slovakia borders. It shares the cluster
        // manager's marker manager, which is the one that takes the map's marker clicks.
        try {
            slovakiaLayer = GeoJsonLayer(googleMap, R.raw.slovakia_borders, context, clusterManager.markerManager, null, null, null).apply {
                // The border width is 1.5 dp converted to pixels, for example 4.5 px on a screen
                // of density 3.
                defaultPolygonStyle.strokeWidth = 1.5f * context.resources.displayMetrics.density
                defaultPolygonStyle.strokeColor =
                    ContextCompat.getColor(context, R.color.primary)
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e(TAG, "Could not load slovakia borders")
            e.printStackTrace()
        }
        // The layer is created hidden and added only when the map type, kept from any previous
        // map, is satellite.
        if (googleMap.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            slovakiaLayer?.addLayerToMap()
        }

        // Creating myLocation and requesting location right away means the permission flow can
        // start as soon as the map is shown. A map set up again for a recreated view only resumes
        // the updates, as onViewCreated does, so the camera stays where the user left it.
        this.myLocation = MyMapLocation(context, googleMap)
        if (previousMap == null) {
            requestCurrentLocation()
        } else if (PermissionUtils.isLocationGranted(context)) {
            myLocation?.startLocationRequest()
        }

        // The scale is set once here because a moveCamera call may settle before any idle callback
        // has been registered.
        updateScale(googleMap.cameraPosition)

        // Setting these fields last lets the mapData observer draw only on a fully set up map;
        // until then it skips.
        this.map = googleMap
        this.clusterManager = clusterManager

        // mapData is assumed to already hold a value here, as the non-null assertion requires.
        val mapData = viewModel.mapData.value
        addMapDataToMap(googleMap, clusterManager, mapData!!)
    }

    private fun addMapDataToMap(
        map: GoogleMap,
        clusterManager: ClusterManager<MapItem>,
        mapData: MapFragmentViewModel.MapData
    ) {
        // Each call redraws from scratch: cluster items and track polylines from the previous tab
        // are removed first.
        clusterManager.clearItems()
        removeMapModels()
        when {
            // Caravans, events and tracks have fixed tab ids; any other id is looked up among the
            // go themes, falling back to places.
            mapData.selectedTab == R.id.fragment_map_tabs_caravans -> {
                clusterManager.addItems(mapData.caravans)
            }
            mapData.selectedTab == R.id.fragment_map_tabs_events -> {
                clusterManager.addItems(mapData.events)
            }
            mapData.selectedTab == R.id.fragment_map_tabs_tracks -> {
                // Each track adds a start marker, an end marker and its line. A track whose data
                // throws IllegalArgumentException is logged and skipped, and any marker already
                // added for it stays.
                for (data in mapData.tracks) {
                    try {
                        clusterManager.addItem(
                            MapUtils.createTrackMapItemStart(
                                data.track,
                                data.trackData
                            )
                        )
                        clusterManager.addItem(
                            MapUtils.createTrackMapItemEnd(
                                data.track,
                                data.trackData
                            )
                        )
                        addPolyline(map, MapUtils.createTrackPolylineOptions(data.trackData))
                    } catch (e: IllegalArgumentException) {
                        Log.e(TAG, "Invalid track data", e)
                    }
                }
                // Extra track items are added after the per-track markers and lines.
                clusterManager.addItems(mapData.trackItems)
            }
            else -> {
                // A tab that matches a go theme shows that theme's items; an unknown id shows the
                // places list.
                val selectedGoTheme =
                    mapData.goThemes.find { it.tab == mapData.selectedTab }
                if (selectedGoTheme != null) {
                    clusterManager.addItems(selectedGoTheme.mapData)
                } else {
                    clusterManager.addItems(mapData.places)
                }
            }
        }
        // Items added to a ClusterManager are not shown until cluster() is called.
        clusterManager.cluster()
    }

    /**
     * A cluster tap zooms in one level, capped at the map's maximum: from 10.4 it animates over
     * 300 ms to 11.4.
     */
    private fun onClusterClickListener(cluster: Cluster<MapItem>): Boolean {
        map?.let { googleMap ->
            val zoom = min(
                googleMap.cameraPosition.zoom + 1f,
                googleMap.maxZoomLevel
            )
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(cluster.position, zoom), 300, null
            )
        }
        // Returning true consumes the tap, so the map's default marker behaviour does not run.
        return true
    }

    /**
     * An item tap centres the item without changing zoom and selects it, and the card observer
     * then shows its details.
     */
    private fun onClusterItemClickListener(item: MapItem): Boolean {
        map?.let { googleMap ->
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLng(item.position),
                300,
                null
            )
        }
        viewModel.setSelectedMapItem(item)
        return true
    }

    /**
     * The cluster manager is told when the camera is idle, so clustering is recomputed for the new
     * zoom.
     */
    private fun onCameraIdleListener() {
        map?.cameraPosition?.let(::updateScale)
        clusterManager?.onCameraIdle()
    }

    /**
     * During a gesture this runs many times. Each call cancels the pending save and posts a new
     * one 100 ms later, so preferences are written only after the camera has been still for 100
     * ms.
     */
    private fun onCameraMoveListener() {
        map?.cameraPosition?.let(::updateScale)

        val myLocation = this.myLocation ?: return
        // After the user moves the camera, no observer of currentLocation tied to the view
        // lifecycle remains, so a late location fix cannot pull the camera away.
        myLocation.currentLocation.removeObservers(viewLifecycleOwner)

        synchronized(cameraStoreLock) {
            cameraStoreRunnable?.let(cameraStoreHandler::removeCallbacks)
            cameraStoreRunnable = null
            val map = this.map
            val context = this.context
            if (map != null && context != null) {
                // The runnable captures map and context, and reads the camera position when it
                // runs, not when it is posted.
                val runnable = Runnable {
                    val lastCameraPosition = map.cameraPosition
                    AppPreferences.setLastCameraPosition(context, lastCameraPosition)
                }
                cameraStoreHandler.postDelayed(runnable, 100)
                cameraStoreRunnable = runnable
            }
        }
    }

    /**
     * Latitude is passed along with zoom because on this projection the metres per pixel at a
     * given zoom depend on latitude.
     */
    private fun updateScale(cameraPosition: CameraPosition) {
        binding.fragmentMapScale.update(cameraPosition.zoom, cameraPosition.target.latitude)
    }

    /**
     * Used for search results: zooms to the fixed marker zoom of 15 whatever the current zoom is,
     * and does nothing before the map is ready.
     */
    private fun moveToPosition(latitude: Double, longitude: Double) {
        val googleMap = this.map
        if (googleMap != null) {
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(latitude, longitude),
                    DEFAULT_MARKER_ZOOM
                )
            )
        }
    }

    /**
     * The line is recorded so that removeMapModels can remove it on the next redraw.
     */
    private fun addPolyline(map: GoogleMap, polylineOptions: PolylineOptions) {
        synchronized(mapModelsLock) {
            val polylines = this.polylines
            val polyline = map.addPolyline(polylineOptions)
            polylines.add(polyline)
        }
    }

    /**
     * Each polyline is removed from the map before the list is emptied, so none is left on the map
     * without a reference.
     */
    private fun removeMapModels() {
        synchronized(mapModelsLock) {
            for (polyline in polylines) {
                polyline.remove()
            }
            polylines.clear()
        }
    }

    /**
     * Fires from the location rationale dialog shown by requestCurrentLocation; the dialog id and
     * arguments are not checked.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, args: Bundle?) {
        locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
    }

    /**
     * A back press first closes an open card and is consumed; with no card open it returns false
     * and the press goes on to the host.
     */
    override fun onActivityBackPressed(): Boolean {
        var consumed = false
        if (viewModel.selectedMapItem.value != null) {
            viewModel.setSelectedMapItem(null)
            consumed = true
        }
        return consumed
    }

    companion object {

        private const val TAG = "MapFragment"

        fun newInstance(): MapFragment {
            return MapFragment()
        }

        private const val CARD_FADE_DURATION = 150L
        /**
         * Used both as the camera-target limit and as the fallback view when no saved camera
         * position exists.
         */
        private val DEFAULT_BOUNDS = MapUtils.getSlovakiaBounds()
        /**
         * Zoom levels used as the minimum zoom, the lower bound for animateToPosition and the
         * fixed zoom of moveToPosition.
         */
        private const val DEFAULT_MIN_ZOOM_LEVEL = 6f
        private const val DEFAULT_MY_LOCATION_ZOOM_LEVEL = 12f
        private const val DEFAULT_MARKER_ZOOM = 15f
    }
}
