/*
 * Builds a scrolling overview of six horizontal teaser rows (trips, events, tracks, gastronomy,
 * accommodations, civic amenities), each fed by its own data and loader LiveData from a shared
 * view model. The adapters are fields, set up once in onCreate. Each view recreation binds them to
 * fresh rows in onViewCreated and detaches them again in onDestroyView. Item clicks open detail
 * fragments, favorite clicks go through requireLogin and then an activity-result launcher, and
 * each "show more" button builds a filter from the view model's current locality and opens a list
 * fragment. The scroll offset is kept in a field so it can be restored when the view is rebuilt.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.launch
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import kotlin.math.roundToInt

import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentAttractionsBinding
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.AddPlaceToFavorites
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.AttractionsFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.filter.PlacesFilter
import sk.callevia.common.ui.filter.TracksFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.widget.HorizontalTeasers
import sk.callevia.common.util.isNullOrNotEmpty

/**
 * Also acts as the alert-dialog listener, so a positive click on the login-required dialog can
 * start sign-in.
 */
class AttractionsFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws on the !! assertion.
     */
    private var _binding: FragmentAttractionsBinding? = null
    private val binding get() = _binding!!
    /**
     * Lives on the fragment, not the view, so it survives the view being destroyed and recreated,
     * e.g. when returning from a detail fragment.
     */
    private var lastScrollYPos = 0

    private val viewModel by viewModels<AttractionsFragmentViewModel>()

    /**
     * Trips, gastronomy, accommodations and civic amenities each get a separate Place adapter, so
     * every row keeps its own list and listeners.
     */
    private val tripsAdapter by TeaserAdapterLazy(Place::class.java)
    private val eventsAdapter by TeaserAdapterLazy(Event::class.java)
    private val tracksAdapter by TeaserAdapterLazy(Track::class.java)
    private val gastronomyAdapter by TeaserAdapterLazy(Place::class.java)
    private val accommodationsAdapter by TeaserAdapterLazy(Place::class.java)
    private val civicAmenitiesAdapter by TeaserAdapterLazy(Place::class.java)

    /**
     * Adapter listeners are attached here rather than in onViewCreated, so recreating the view
     * does not register them a second time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupPlaceAdapter(tripsAdapter)
        setupEventsAdapter(eventsAdapter)
        setupTracksAdapter(tracksAdapter)
        setupPlaceAdapter(gastronomyAdapter)
        setupPlaceAdapter(accommodationsAdapter)
        setupPlaceAdapter(civicAmenitiesAdapter)

        viewModel.visit(javaClass.simpleName)
    }

    /**
     * Shared by all four Place rows, so a change here affects each of them.
     */
    private fun setupPlaceAdapter(adapter: TeaserAdapter<Place>) {
        adapter.apply {
            setOnItemClickListener { place ->
                context?.let {
                    if (place.id != null) replaceFragment(
                        PlaceDetailFragment.newInstance(place.id!!, place.nameWithStars ?: "")
                    )
                }
            }
            setOnFavoriteClickListener { place ->
                requireLogin {
                    addPlaceToFavoritesLauncher.launch(place)
                }
            }
            // A null distance yields a null end subtitle instead of a formatted value.
            setSubtitleEndFormatter { place, ctx ->
                formatSubtitleEnd(place.distance, ctx)
            }
        }
    }

    private fun setupEventsAdapter(adapter: TeaserAdapter<Event>) {
        adapter.apply {
            setOnItemClickListener { event ->
                context?.let {
                    if (event.id != null) replaceFragment(
                        EventDetailFragment.newInstance(
                            event.id!!, HtmlCompat.fromHtml(event.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()
                        )
                    )
                }
            }
            setOnFavoriteClickListener { event ->
                requireLogin {
                    addEventToFavoritesLauncher.launch(event)
                }
            }
            setSubtitleEndFormatter { event, ctx ->
                formatSubtitleEnd(event.distance, ctx)
            }
            setSubtitleStart2Formatter(TeaserAdapter.Formatters.ofNull())
        }
    }

    private fun setupTracksAdapter(adapter: TeaserAdapter<Track>) {
        adapter.apply {
            // Same pattern as events: a null id means no navigation, and the HTML name is
            // flattened to plain text.
            setOnItemClickListener { track ->
                context?.let {
                    if (track.id != null) replaceFragment(
                        TrackDetailFragment.newInstance(
                            track.id!!, HtmlCompat.fromHtml(track.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()
                        )
                    )
                }
            }
            setOnFavoriteClickListener { track ->
                requireLogin {
                    addTrackToFavoritesLauncher.launch(track)
                }
            }
            setSubtitleEndFormatter { track, ctx ->
                formatSubtitleEnd(track.distance, ctx)
            }
            // Track length is rounded to whole kilometres with roundToInt, so 12.5 shows as 13 and
            // 12.4 as 12; a null length gives a null subtitle.
            setSubtitleStart1Formatter { track, ctx ->
                track.length?.let { ctx.getString(R.string.label_value_kilometers, it.roundToInt()) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentAttractionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initTrips()
        initEvents()
        initTracks()
        initGastronomy()
        initAccommodations()
        initCivicAmenities()

        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)

        // Restores the offset saved in onDestroyView. Any non-zero offset also collapses the app
        // bar, so the toolbar matches a scrolled position rather than showing expanded over
        // content.
        binding.fragmentAttractionsScrollView.scrollY = lastScrollYPos
        if (lastScrollYPos != 0) {
            binding.fragmentAttractionsAppbar.setExpanded(false)
        }
    }

    override fun onDestroyView() {
        // The offset must be read before _binding is cleared. Adapters are unset because they are
        // fragment fields that outlive the view, and the old rows would otherwise stay referenced
        // from them.
        lastScrollYPos = binding.fragmentAttractionsScrollView.scrollY
        binding.fragmentAttractionsPlacesForTrip.adapter = null
        binding.fragmentAttractionsEvents.adapter = null
        binding.fragmentAttractionsTracks.adapter = null
        binding.fragmentAttractionsGastronomy.adapter = null
        binding.fragmentAttractionsAccommodations.adapter = null
        binding.fragmentAttractionsCivicAmenities.adapter = null
        _binding = null
        // The binding is released before super so nothing touches the dead view afterwards.
        super.onDestroyView()
    }

    private fun initToolbar() {
        // Returning true marks every menu item as handled, including ones other than search that
        // do nothing here.
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_search) {
                context?.let { AppIntentUtils.search(it) }
            }
            true
        }
    }

    private fun initTrips() {
        binding.fragmentAttractionsPlacesForTrip.adapter = tripsAdapter

        // Observers use viewLifecycleOwner so they are removed with the view; with the fragment as
        // owner, each view recreation would add another observer.
        viewModel.tripsData.observe(viewLifecycleOwner) {
            updateRecycler(it, tripsAdapter, binding.fragmentAttractionsPlacesForTrip)
        }
        viewModel.tripsLoader.observe(viewLifecycleOwner) {
            binding.fragmentAttractionsPlacesForTrip.setLoading(it)
        }

        binding.fragmentAttractionsPlacesForTripShowMore.setOnClickListener {
            // locality.value is asserted non-null, so tapping "show more" before the view model
            // has a locality throws.
            viewModel.locality.value!!.let { locality ->
                val filter = PlacesFilter(
                    locality.id, locality.name, locality.latitude, locality.longitude,
                    categoryIds = AttractionsFragmentViewModel.TRIPS_CATEGORY_IDS
                )
                // Trips passes a null title to the list fragment, while the three other Place rows
                // pass a string resource.
                replaceFragment(PlacesListFragment.newInstance(null, filter))
            }
        }
    }

    private fun initEvents() {
        binding.fragmentAttractionsEvents.adapter = eventsAdapter

        viewModel.eventsData.observe(viewLifecycleOwner) {
            updateRecycler(it, eventsAdapter, binding.fragmentAttractionsEvents)
        }
        viewModel.eventsLoader.observe(viewLifecycleOwner) {
            binding.fragmentAttractionsEvents.setLoading(it)
        }

        binding.fragmentAttractionsEventsShowMore.setOnClickListener {
            viewModel.locality.value!!.let { locality ->
                val filter = EventsFilter(locality.id, locality.name, locality.latitude, locality.longitude)
                // Only the filter is passed by name; the remaining newInstance parameters keep
                // their defaults.
                replaceFragment(EventsListFragment.newInstance(filter = filter))
            }
        }
    }

    private fun initTracks() {
        binding.fragmentAttractionsTracks.adapter = tracksAdapter

        viewModel.tracksData.observe(viewLifecycleOwner) {
            updateRecycler(it, tracksAdapter, binding.fragmentAttractionsTracks)
        }
        viewModel.tracksLoader.observe(viewLifecycleOwner) {
            binding.fragmentAttractionsTracks.setLoading(it)
        }

        // Tracks use a TracksFilter built from the locality alone, with no category ids.
        binding.fragmentAttractionsTracksShowMore.setOnClickListener {
            viewModel.locality.value!!.let { locality ->
                val filter = TracksFilter(locality.id, locality.name, locality.latitude, locality.longitude)
                replaceFragment(TracksListFragment.newInstance(filter))
            }
        }
    }

    private fun initGastronomy() {
        binding.fragmentAttractionsGastronomy.adapter = gastronomyAdapter

        viewModel.gastronomyData.observe(viewLifecycleOwner) {
            updateRecycler(it, gastronomyAdapter, binding.fragmentAttractionsGastronomy)
        }
        viewModel.gastronomyLoader.observe(viewLifecycleOwner) {
            binding.fragmentAttractionsGastronomy.setLoading(it)
        }

        binding.fragmentAttractionsGastronomyShowMore.setOnClickListener {
            viewModel.locality.value!!.let { locality ->
                val filter = PlacesFilter(
                    locality.id, locality.name, locality.latitude, locality.longitude,
                    categoryIds = AttractionsFragmentViewModel.GASTRONOMY_CATEGORY_IDS
                )
                replaceFragment(PlacesListFragment.newInstance(getString(R.string.title_gastronomy), filter))
            }
        }
    }

    private fun initAccommodations() {
        binding.fragmentAttractionsAccommodations.adapter = accommodationsAdapter

        viewModel.accommodationsData.observe(viewLifecycleOwner) {
            updateRecycler(it, accommodationsAdapter, binding.fragmentAttractionsAccommodations)
        }
        viewModel.accommodationsLoader.observe(viewLifecycleOwner) {
            binding.fragmentAttractionsAccommodations.setLoading(it)
        }

        binding.fragmentAttractionsAccommodationsShowMore.setOnClickListener {
            viewModel.locality.value!!.let { locality ->
                val filter = PlacesFilter(
                    locality.id, locality.name, locality.latitude, locality.longitude,
                    categoryIds = AttractionsFragmentViewModel.ACCOMMODATIONS_CATEGORY_IDS
                )
                replaceFragment(PlacesListFragment.newInstance(getString(R.string.title_accommodations), filter))
            }
        }
    }

    private fun initCivicAmenities() {
        binding.fragmentAttractionsCivicAmenities.adapter = civicAmenitiesAdapter

        viewModel.civicAmenitiesData.observe(viewLifecycleOwner) {
            updateRecycler(it, civicAmenitiesAdapter, binding.fragmentAttractionsCivicAmenities)
        }
        viewModel.civicAmenitiesLoader.observe(viewLifecycleOwner) {
            binding.fragmentAttractionsCivicAmenities.setLoading(it)
        }

        binding.fragmentAttractionsCivicAmenitiesShowMore.setOnClickListener {
            viewModel.locality.value!!.let { locality ->
                val filter = PlacesFilter(
                    locality.id, locality.name, locality.latitude, locality.longitude,
                    categoryIds = AttractionsFragmentViewModel.CIVIC_AMENITIES_CATEGORY_IDS
                )
                replaceFragment(PlacesListFragment.newInstance(getString(R.string.title_civic_amenities), filter))
            }
        }
    }

    /**
     * Shared by all three teaser types; a null distance returns null without calling MapUtils.
     */
    private fun formatSubtitleEnd(distance: Long?, ctx: Context) = distance?.let { MapUtils.formatDistance(ctx, it) }

    /**
     * Null data is handed to the adapter as an empty list, clearing the row. Whether the row then
     * shows the recycler or its message is decided by isNullOrNotEmpty on the original, possibly
     * null, value.
     */
    private fun <T : TeaserItem> updateRecycler(
        data: List<T>?, adapter: TeaserAdapter<T>, view: HorizontalTeasers
    ) {
        adapter.setData(data ?: emptyList(), true)
        if (data.isNullOrNotEmpty()) view.showRecycler() else view.showMessage()
    }

    /**
     * Only the login-required dialog is handled; positive clicks from dialogs with other ids are
     * ignored.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        when (id) {
            R.id.dialog_login_required -> signInLauncher.launch()
        }
    }


    /* ACTIVITY RESULT CALLBACKS */

    private val addPlaceToFavoritesLauncher =
        registerForActivityResult(AddPlaceToFavorites()) {}

    /**
     * All four launchers are registered as field initializers, which runs during construction,
     * before the fragment is started as registerForActivityResult requires. Each result callback
     * is empty, so the outcome of a favorite request is not handled here.
     */
    private val addEventToFavoritesLauncher =
        registerForActivityResult(AddEventToFavorites()) {}

    private val addTrackToFavoritesLauncher =
        registerForActivityResult(AddTrackToFavorites()) {}

    /**
     * Launched only from onAlertDialogPositiveClick; its result is ignored as well.
     */
    private val signInLauncher = registerForActivityResult(SignIn()) {}


    companion object {
        /**
         * Takes no arguments and sets no arguments Bundle; all content comes from the view model.
         */
        fun newInstance() = AttractionsFragment()
    }
}
