/*
 * Shows teaser items near a given point in six horizontal lists: caravans, events and four groups
 * of places. newInstance packs the coordinates and the excluded IDs into the arguments, and the
 * view model factory reads them back when the view model is first touched. onCreate wires each
 * long-lived adapter once: an item click opens a detail screen, a favorite click runs an
 * add-to-favorites contract behind requireLogin, and the subtitle end shows the distance. Each
 * onViewCreated attaches the adapters to the widgets and observes a data/loader LiveData pair per
 * list, and onDestroyView detaches them before the binding is dropped.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.launch
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentNearbyBinding
import sk.callevia.app.ui.contract.AddCaravanToFavorites
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.AddPlaceToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.NearbyFragmentViewModel
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.widget.HorizontalTeasers
import sk.callevia.common.util.isNullOrNotEmpty

/**
 * This [androidx.fragment.app.Fragment] subclass shows lists of nearby teaser items (ie. [Caravan]s, [Event]s, [Place]s).
 * Internally it utilizes [NearbyFragmentViewModel] to get data and a set of [TeaserAdapter]s to show data in [HorizontalTeasers].
 */
class NearbyFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    /**
     * Builds instances and holds the argument keys that newInstance writes and the viewModel
     * factory reads, so both sides must keep using the same constants.
     */
    companion object {

        /**
         * Factory method initializes a new instance of [NearbyFragment] with the specified [latitude], [longitude] coordinates.
         * Parameters [excludeIdsType] and [excludeIds] specify teasers which should be excluded from the result set.
         * [excludeIdsType] is a [TeaserItem] subclass (ie. [Caravan], [Event], or [Place])
         * and [excludeIds] is a set of [TeaserItem] IDs of that particular type to be excluded from the result set.
         */
        @JvmStatic
        fun newInstance(
            latitude: Double,
            longitude: Double,
            excludeIdsType: Class<*>,
            excludeIds: Set<Int>?
        ): NearbyFragment {
            // excludeIdsType is stored as a Serializable Class, and a null excludeIds is stored as
            // a null array, which the factory later turns into an empty set.
            return NearbyFragment().apply {
                arguments = Bundle().apply {
                    putDouble(EXTRA_LATITUDE, latitude)
                    putDouble(EXTRA_LONGITUDE, longitude)
                    putSerializable(EXTRA_EXCLUDE_IDS_TYPE, excludeIdsType)
                    putIntArray(EXTRA_EXCLUDE_IDS, excludeIds?.toIntArray())
                }
            }
        }

        private const val EXTRA_LATITUDE: String =
            "sk.callevia.app.ExtraLatitude"
        private const val EXTRA_LONGITUDE: String =
            "sk.callevia.app.ExtraLongitude"
        private const val EXTRA_EXCLUDE_IDS_TYPE: String =
            "sk.callevia.app.ExtraExcludeIdsType"
        private const val EXTRA_EXCLUDE_IDS: String =
            "sk.callevia.app.ExtraExcludeIds"
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter throws if it is
     * used outside that window.
     */
    private var _binding: FragmentNearbyBinding? = null
    private val binding get() = _binding!!

    /**
     * The view model is created from the coordinates and excluded IDs passed in the arguments.
     */
    private val viewModel: NearbyFragmentViewModel by viewModels {
        // This runs on the first access to viewModel, in onCreate, and needs arguments built by
        // newInstance: getDouble yields 0.0 for a missing key, but the Class<*> cast has no
        // fallback when the type is absent.
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getDouble(EXTRA_LATITUDE) ?: 0.0,
            arguments?.getDouble(EXTRA_LONGITUDE) ?: 0.0,
            arguments?.getSerializable(EXTRA_EXCLUDE_IDS_TYPE) as Class<*>,
            arguments?.getIntArray(EXTRA_EXCLUDE_IDS)?.toSet() ?: emptySet<Int>()
        )
    }

    /**
     * These adapters live as long as the fragment, not the view, so they are configured once in
     * onCreate and reattached on each view recreation. The four Place adapters share
     * setupPlaceAdapter and differ only in the widget and LiveData they are bound to.
     */
    private val caravansAdapter: TeaserAdapter<Caravan> by TeaserAdapterLazy(Caravan::class.java)
    private val eventsAdapter: TeaserAdapter<Event> by TeaserAdapterLazy(Event::class.java)
    private val naturalBeautyAdapter: TeaserAdapter<Place> by TeaserAdapterLazy(Place::class.java)
    private val monumentsAdapter: TeaserAdapter<Place> by TeaserAdapterLazy(Place::class.java)
    private val gastronomyAdapter: TeaserAdapter<Place> by TeaserAdapterLazy(Place::class.java)
    private val accommodationsAdapter: TeaserAdapter<Place> by TeaserAdapterLazy(Place::class.java)

    /**
     * Property for executing add-to-favorites for caravans.
     */
    private val addCaravanToFavoritesLauncher: ActivityResultLauncher<Caravan> =
        registerForActivityResult(
            AddCaravanToFavorites(),
            ActivityResultCallback {})

    /**
     * Property for executing add-to-favorites for events.
     */
    private val addEventToFavoritesLauncher: ActivityResultLauncher<Event> =
        registerForActivityResult(
            AddEventToFavorites(),
            ActivityResultCallback {})

    /**
     * Property for executing add-to-favorites for places.
     */
    private val addPlaceToFavoritesLauncher: ActivityResultLauncher<Place> =
        registerForActivityResult(
            AddPlaceToFavorites(),
            ActivityResultCallback {})

    /**
     * Property for executing SignIn activity.
     */
    private val signInLauncher: ActivityResultLauncher<Void?> =
        registerForActivityResult(
            SignIn(),
            ActivityResultCallback {})

    /**
     * The adapters are set up here, before any view exists, so the listeners survive view
     * recreation without being added again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupCaravansAdapter(caravansAdapter)
        setupEventsAdapter(eventsAdapter)
        setupPlaceAdapter(naturalBeautyAdapter)
        setupPlaceAdapter(monumentsAdapter)
        setupPlaceAdapter(gastronomyAdapter)
        setupPlaceAdapter(accommodationsAdapter)
        // This is the first access to viewModel, which creates it from the arguments, and it
        // reports the visit under the class's simple name, "NearbyFragment".
        viewModel.visit(javaClass.simpleName)
    }

    private fun setupCaravansAdapter(adapter: TeaserAdapter<Caravan>) {
        adapter.setOnItemClickListener {
            // Clicks that arrive while the fragment is detached, or on items without an id, are
            // ignored.
            if (context != null && it.id != null) {
                // A null nameWithStars becomes an empty title.
                replaceFragment(
                    CaravanDetailFragment.newInstance(it.id!!, it.nameWithStars ?: "")
                )
            }
        }
        adapter.setOnFavoriteClickListener {
            // The item reaches the favorites contract only through requireLogin, and the
            // launcher's result callback is empty, so the outcome is not handled here.
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addCaravanToFavoritesLauncher.launch(it)
            }
        }
        // Only the item's distance is used, and the second formatter argument is ignored.
        adapter.setSubtitleEndFormatter { item, _ ->
            formatSubtitleEnd(item.distance)
        }
    }

    private fun setupEventsAdapter(adapter: TeaserAdapter<Event>) {
        adapter.setOnItemClickListener {
            if (context != null && it.id != null) {
                // Event names may contain HTML, so the title passed on is converted to plain text,
                // e.g. "Fish &amp; Chips" becomes "Fish & Chips". A null name gives an empty
                // title.
                replaceFragment(
                    EventDetailFragment.newInstance(
                        it.id!!,
                        HtmlCompat.fromHtml(it.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                    )
                )
            }
        }
        adapter.setOnFavoriteClickListener {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addEventToFavoritesLauncher.launch(it)
            }
        }
        adapter.setSubtitleEndFormatter { item, _ ->
            formatSubtitleEnd(item.distance)
        }
        adapter.setSubtitleStart2Formatter(TeaserAdapter.Formatters.ofNull())
    }

    private fun setupPlaceAdapter(adapter: TeaserAdapter<Place>) {
        adapter.setOnItemClickListener {
            if (context != null && it.id != null) {
                replaceFragment(
                    PlaceDetailFragment.newInstance(it.id!!, it.nameWithStars ?: "")
                )
            }
        }
        adapter.setOnFavoriteClickListener {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addPlaceToFavoritesLauncher.launch(it)
            }
        }
        adapter.setSubtitleEndFormatter { item, _ ->
            formatSubtitleEnd(item.distance)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentNearbyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar's navigation icon acts the same as the back action.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // View-model messages are shown as snackbars on the root view, observed with the view
        // lifecycle so they stop when the view is destroyed.
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        // Every init uses viewLifecycleOwner, so observers from an earlier view are removed and
        // re-registering after recreation does not duplicate them.
        initCaravans()
        initEvents()
        initNaturalBeauty()
        initMonuments()
        initGastronomy()
        initAccommodations()
    }

    /**
     * The adapters are detached while the binding is still valid, because they outlive the view
     * and would otherwise keep references to destroyed widgets. Only after that is _binding
     * cleared.
     */
    override fun onDestroyView() {
        binding.fragmentNearbyCaravans.adapter = null
        binding.fragmentNearbyEvents.adapter = null
        binding.fragmentNearbyNaturalBeauty.adapter = null
        binding.fragmentNearbyMonuments.adapter = null
        binding.fragmentNearbyGastronomy.adapter = null
        binding.fragmentNearbyAccommodations.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Each list follows the same pattern: attach the adapter, push each data emission through
     * updateRecycler and mirror the loader flag into the widget's loading state.
     */
    private fun initCaravans() {
        binding.fragmentNearbyCaravans.adapter = caravansAdapter
        viewModel.caravansData.observe(viewLifecycleOwner) { data ->
            updateRecycler(
                data,
                caravansAdapter,
                binding.fragmentNearbyCaravans
            )
        }
        viewModel.caravansLoader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentNearbyCaravans.setLoading(loading)
        }
    }

    private fun initEvents() {
        binding.fragmentNearbyEvents.adapter = eventsAdapter
        viewModel.eventsData.observe(viewLifecycleOwner) { data ->
            updateRecycler(
                data,
                eventsAdapter,
                binding.fragmentNearbyEvents
            )
        }
        viewModel.eventsLoader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentNearbyEvents.setLoading(loading)
        }
    }

    private fun initNaturalBeauty() {
        binding.fragmentNearbyNaturalBeauty.adapter = naturalBeautyAdapter
        viewModel.naturalBeautyData.observe(viewLifecycleOwner) { data ->
            updateRecycler(
                data,
                naturalBeautyAdapter,
                binding.fragmentNearbyNaturalBeauty
            )
        }
        viewModel.naturalBeautyLoader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentNearbyNaturalBeauty.setLoading(loading)
        }
    }

    private fun initMonuments() {
        binding.fragmentNearbyMonuments.adapter = monumentsAdapter
        viewModel.monumentsData.observe(viewLifecycleOwner) { data ->
            updateRecycler(
                data,
                monumentsAdapter,
                binding.fragmentNearbyMonuments
            )
        }
        viewModel.monumentsLoader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentNearbyMonuments.setLoading(loading)
        }
    }

    private fun initGastronomy() {
        binding.fragmentNearbyGastronomy.adapter = gastronomyAdapter
        viewModel.gastronomyData.observe(viewLifecycleOwner) { data ->
            updateRecycler(
                data,
                gastronomyAdapter,
                binding.fragmentNearbyGastronomy
            )
        }
        viewModel.gastronomyLoader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentNearbyGastronomy.setLoading(loading)
        }
    }

    private fun initAccommodations() {
        binding.fragmentNearbyAccommodations.adapter = accommodationsAdapter
        viewModel.accommodationsData.observe(viewLifecycleOwner) { data ->
            updateRecycler(
                data,
                accommodationsAdapter,
                binding.fragmentNearbyAccommodations
            )
        }
        viewModel.accommodationsLoader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentNearbyAccommodations.setLoading(loading)
        }
    }

    /**
     * Returns null, leaving the subtitle end empty, when the fragment has no context or the item
     * has no distance. Otherwise MapUtils formats the value, and context was checked just before.
     */
    private fun formatSubtitleEnd(distance: Long?): String? {
        return if (null == context || null == distance) null else MapUtils.formatDistance(
            context!!, distance
        )
    }

    /**
     * A null list is passed to the adapter as an empty list, so stale items are cleared. The
     * widget then switches between its recycler and its message view according to
     * isNullOrNotEmpty.
     */
    private fun <T : TeaserItem> updateRecycler(
        data: List<T>?,
        adapter: TeaserAdapter<T>,
        view: HorizontalTeasers
    ) {
        adapter.setData(data ?: emptyList(), true)
        if (data.isNullOrNotEmpty()) {
            view.showRecycler()
        } else {
            view.showMessage()
        }
    }

    /**
     * Only the dialog with id dialog_login_required is handled, by launching sign-in, and any
     * other id is ignored.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        when (id) {
            R.id.dialog_login_required -> signInLauncher.launch()
        }
    }
}
