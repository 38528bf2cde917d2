/*
 * Shows one themed selection of events, places and tracks as three lists behind toggle tabs, all
 * fed by a view model built from the fragment arguments. newInstance packs id, title, preferred
 * type and filter into the arguments, and the viewModels factory reads them back. onCreate wires
 * each adapter's item, favorite and subtitle callbacks and records a visit. onViewCreated binds
 * the toolbar, loader and result observers in that order. Tab checks and filter-screen results
 * flow back into the view model, whose result LiveData then decides which tabs and list are
 * visible. Favorite actions run through requireLogin, and the positive button of the
 * dialog_login_required alert starts sign-in.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentDetailGoThemeBinding
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.AddPlaceToFavorites
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.DetailGoThemeFragmentViewModel
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangeFilter
import sk.callevia.common.ui.contract.ChangeGoThemeFilter
import sk.callevia.common.ui.filter.GoThemeFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class DetailGoThemeFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    /**
     * Picks one of the three lists; it is used both as the preferred type from the arguments and
     * as the result's selected tab.
     */
    enum class Type {

        PLACES,

        EVENTS,

        TRACKS
    }

    /**
     * Holds a value only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentDetailGoThemeBinding? = null

    /**
     * Throws if read outside the view's lifetime, so callbacks that can fire after onDestroyView
     * must not touch it.
     */
    private val binding: FragmentDetailGoThemeBinding
        get() = _binding!!

    /**
     * The factory receives the arguments in this order. getInt yields 0 when the key is missing
     * but a bundle exists. An absent or mistyped filter falls back to a fresh GoThemeFilter.
     */
    private val viewModel: DetailGoThemeFragmentViewModel by viewModels {
        GenericViewModelFactory(
                requireActivity().application,
                arguments?.getInt(EXTRA_ID),
                arguments?.getString(EXTRA_TITLE),
                arguments?.getSerializable(EXTRA_PREFERRED_TYPE) as? Type,
                arguments?.getSerializable(EXTRA_FILTER) as? GoThemeFilter ?: GoThemeFilter()
        )
    }

    /**
     * The adapters are fields of the fragment, so they outlive each view; onDestroyView detaches
     * them from the RecyclerViews for that reason.
     */
    private val eventsAdapter by TeaserAdaptersBigVerticalLazy(Event::class.java)
    private val placesAdapter by TeaserAdaptersBigVerticalLazy(Place::class.java)
    private val tracksAdapter by TeaserAdaptersBigVerticalLazy(Track::class.java)

    /**
     * The results of these contracts are ignored. Registering in property initializers keeps
     * registration before the fragment is created, which the Activity Result API requires.
     */
    private val addEventToFavorites = registerForActivityResult(AddEventToFavorites()) { }
    private val addPlaceToFavorites = registerForActivityResult(AddPlaceToFavorites()) { }
    private val addTrackToFavorites = registerForActivityResult(AddTrackToFavorites()) { }
    private val signInLauncher = registerForActivityResult(SignIn()) { }
    /**
     * A null result, such as a cancelled filter screen, leaves the current filter unchanged.
     */
    private val changeFilterLauncher = registerForActivityResult(ChangeGoThemeFilter()) { filter ->
        filter?.let(viewModel::setFilter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Overload resolution picks the Event variants of navigateToDetail and addToFavorites from
        // the adapter's item type. The place and track adapters below work the same way.
        eventsAdapter.setOnItemClickListener(::navigateToDetail)
        eventsAdapter.setOnFavoriteClickListener(::addToFavorites)
        eventsAdapter.setSubtitleEndFormatter { item, context ->
            formatDistance(item.distance, context)
        }

        placesAdapter.setOnItemClickListener(::navigateToDetail)
        placesAdapter.setOnFavoriteClickListener(::addToFavorites)
        placesAdapter.setSubtitleEndFormatter { item, context ->
            formatDistance(item.distance, context)
        }

        tracksAdapter.setOnItemClickListener(::navigateToDetail)
        tracksAdapter.setOnFavoriteClickListener(::addToFavorites)
        tracksAdapter.setSubtitleEndFormatter { item, context ->
            formatDistance(item.distance, context)
        }
        // Only tracks get a second subtitle slot, showing the rounded length.
        tracksAdapter.setSubtitleStart1Formatter { item, context ->
            formatLength(item.length, context)
        }

        // An id of 0, which is also what getInt returns for a missing key, is treated as no theme,
        // so no visit is recorded. The visit is tagged with this class's simple name.
        arguments?.getInt(EXTRA_ID)
                ?.takeIf { it != 0 }
                ?.let { viewModel.visitGoTheme(this::class.java.simpleName, it) }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDetailGoThemeBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The toolbar, loader and data observers are set up first, then messages from the view model
     * are shown as snackbars on the root view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initLoader()
        initData()

        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    /**
     * Detaching the adapters keeps the long-lived adapters from holding the dead RecyclerViews.
     * The binding is cleared before super runs.
     */
    override fun onDestroyView() {
        binding.fragmentDetailGoThemeEventList.adapter = null
        binding.fragmentDetailGoThemePlaceList.adapter = null
        binding.fragmentDetailGoThemeTrackList.adapter = null

        _binding = null

        super.onDestroyView()
    }

    private fun initToolbar() {
        viewModel.title.observe(viewLifecycleOwner) { binding.toolbar.title = it }

        // Returns true for every menu item, so clicks on ids other than menu_filter are also
        // reported as handled.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_filter -> {
                    // Sends both the default and the current filter, which may be null, so the
                    // filter screen can compare or reset them.
                    changeFilterLauncher.launch(
                            ChangeFilter.Request(viewModel.defaultFilter, viewModel.filter.value)
                    )
                }
            }

            return@setOnMenuItemClickListener true
        }

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentDetailGoThemeLoader.setLoading(it)
        }
    }

    private fun initData() {
        // Only newly checked buttons act. The check() calls in the result observer also fire this
        // listener, which sends setSelectedTab again with the same value.
        binding.fragmentDetailGoThemeTabs.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                when (checkedId) {
                    R.id.fragment_detail_go_theme_tabs_events -> {
                        viewModel.setSelectedTab(Type.EVENTS)
                    }
                    R.id.fragment_detail_go_theme_tabs_places -> {
                        viewModel.setSelectedTab(Type.PLACES)
                    }
                    R.id.fragment_detail_go_theme_tabs_tracks -> {
                        viewModel.setSelectedTab(Type.TRACKS)
                    }
                }
            }
        }

        binding.fragmentDetailGoThemeEventList.adapter = eventsAdapter
        binding.fragmentDetailGoThemeEventList.setHasFixedSize(true)
        // Removing the item animator turns off change animations when setData replaces the lists.
        binding.fragmentDetailGoThemeEventList.itemAnimator = null

        binding.fragmentDetailGoThemePlaceList.adapter = placesAdapter
        binding.fragmentDetailGoThemePlaceList.setHasFixedSize(true)
        binding.fragmentDetailGoThemePlaceList.itemAnimator = null

        binding.fragmentDetailGoThemeTrackList.adapter = tracksAdapter
        binding.fragmentDetailGoThemeTrackList.setHasFixedSize(true)
        binding.fragmentDetailGoThemeTrackList.itemAnimator = null

        // Each emission first hides all three tab buttons and then shows only those that qualify,
        // so no stale tab stays visible.
        viewModel.result.observe(viewLifecycleOwner) {
            binding.fragmentDetailGoThemeTabsEvents.visibility = View.GONE
            binding.fragmentDetailGoThemeTabsPlaces.visibility = View.GONE
            binding.fragmentDetailGoThemeTabsTracks.visibility = View.GONE

            // A null result clears all lists and hides every list and the message, without showing
            // the empty-records text.
            if (it == null) {
                eventsAdapter.setData(emptyList())
                placesAdapter.setData(emptyList())
                tracksAdapter.setData(emptyList())

                binding.fragmentDetailGoThemeEventList.visibility = View.GONE
                binding.fragmentDetailGoThemePlaceList.visibility = View.GONE
                binding.fragmentDetailGoThemeTrackList.visibility = View.GONE

                binding.fragmentDetailGoThemeMessage.text = null
                binding.fragmentDetailGoThemeMessage.visibility = View.GONE

                return@observe
            }

            eventsAdapter.setData(it.events ?: emptyList())
            placesAdapter.setData(it.places ?: emptyList())
            tracksAdapter.setData(it.tracks ?: emptyList())

            // A tab shows when its list has items, or when it is the preferred type and the whole
            // result counts as null or empty. For example, with preferred type PLACES and no
            // records at all, only the places tab appears.
            if (it.events?.isNotEmpty() == true ||
                    viewModel.preferredType == Type.EVENTS && it.isNullOrEmpty()
            ) {
                binding.fragmentDetailGoThemeTabsEvents.visibility = View.VISIBLE
            }

            if (it.places?.isNotEmpty() == true ||
                    viewModel.preferredType == Type.PLACES && it.isNullOrEmpty()
            ) {
                binding.fragmentDetailGoThemeTabsPlaces.visibility = View.VISIBLE
            }

            if (it.tracks?.isNotEmpty() == true ||
                    viewModel.preferredType == Type.TRACKS && it.isNullOrEmpty()
            ) {
                binding.fragmentDetailGoThemeTabsTracks.visibility = View.VISIBLE
            }

            when {
                // A tab's list is shown only if its button was made visible above. When no branch
                // matches, the lists keep whatever visibility the previous emission left, and no
                // tab is checked here.
                it.selectedTab == Type.EVENTS &&
                        binding.fragmentDetailGoThemeTabsEvents.visibility == View.VISIBLE -> {
                    binding.fragmentDetailGoThemePlaceList.visibility = View.GONE
                    binding.fragmentDetailGoThemeTrackList.visibility = View.GONE
                    binding.fragmentDetailGoThemeEventList.visibility = View.VISIBLE
                    binding.fragmentDetailGoThemeTabs.check(R.id.fragment_detail_go_theme_tabs_events)
                }
                it.selectedTab == Type.PLACES &&
                        binding.fragmentDetailGoThemeTabsPlaces.visibility == View.VISIBLE -> {
                    binding.fragmentDetailGoThemeEventList.visibility = View.GONE
                    binding.fragmentDetailGoThemeTrackList.visibility = View.GONE
                    binding.fragmentDetailGoThemePlaceList.visibility = View.VISIBLE
                    binding.fragmentDetailGoThemeTabs.check(R.id.fragment_detail_go_theme_tabs_places)
                }
                it.selectedTab == Type.TRACKS &&
                        binding.fragmentDetailGoThemeTabsTracks.visibility == View.VISIBLE -> {
                    binding.fragmentDetailGoThemeEventList.visibility = View.GONE
                    binding.fragmentDetailGoThemePlaceList.visibility = View.GONE
                    binding.fragmentDetailGoThemeTrackList.visibility = View.VISIBLE
                    binding.fragmentDetailGoThemeTabs.check(R.id.fragment_detail_go_theme_tabs_tracks)
                }
            }

            // The empty text depends on the result's own isEmpty, independent of which tabs are
            // visible.
            if (it.isEmpty()) {
                binding.fragmentDetailGoThemeMessage.setText(R.string.message_records_empty)
                binding.fragmentDetailGoThemeMessage.visibility = View.VISIBLE
            } else {
                binding.fragmentDetailGoThemeMessage.text = null
                binding.fragmentDetailGoThemeMessage.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing once the fragment is detached or when the item has no id. A missing teaser
     * title is passed as an empty string. The Place and Track overloads below follow the same
     * rules.
     */
    private fun navigateToDetail(item: Event) {
        val context = context ?: return
        item.id?.let {
            replaceFragment(EventDetailFragment.newInstance(it, item.getTeaserTitle(context) ?: ""))
        }
    }

    private fun navigateToDetail(item: Place) {
        val context = context ?: return
        item.id?.let {
            replaceFragment(PlaceDetailFragment.newInstance(it, item.getTeaserTitle(context) ?: ""))
        }
    }

    private fun navigateToDetail(item: Track) {
        val context = context ?: return
        item.id?.let {
            replaceFragment(TrackDetailFragment.newInstance(it, item.getTeaserTitle(context) ?: ""))
        }
    }

    /**
     * The launcher runs only inside the requireLogin block, after the login check.
     */
    private fun addToFavorites(item: Event) {
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            addEventToFavorites.launch(item)
        }
    }

    private fun addToFavorites(item: Place) {
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            addPlaceToFavorites.launch(item)
        }
    }

    private fun addToFavorites(item: Track) {
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            addTrackToFavorites.launch(item)
        }
    }

    /**
     * Returns null when the item has no distance.
     */
    private fun formatDistance(distance: Long?, context: Context): String? {
        return distance?.let { MapUtils.formatDistance(context, it) }
    }

    /**
     * Rounds to the nearest whole number before formatting; for example, 12.5 becomes 13 and 12.4
     * becomes 12. A null length gives null.
     */
    private fun formatLength(length: Float?, context: Context): String? {
        return length?.let {
            context.getString(R.string.label_value_kilometers, it.roundToInt())
        }
    }

    /**
     * Ignores every dialog id other than dialog_login_required.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        when (id) {
            R.id.dialog_login_required -> {
                signInLauncher.launch()
            }
        }
    }

    companion object {

        /**
         * These are the argument bundle keys, shared by newInstance and the view model factory.
         */
        private const val EXTRA_ID = "sk.callevia.app.ExtraId"

        private const val EXTRA_TITLE = "sk.callevia.app.ExtraTitle"

        private const val EXTRA_PREFERRED_TYPE = "sk.callevia.app.ExtraPreferredType"

        private const val EXTRA_FILTER = "sk.callevia.app.ExtraFilter"

        /**
         * Type and filter are read back with getSerializable and an as? cast, so a value of
         * another type arrives at the view model as null or the default filter.
         */
        @JvmStatic
        fun newInstance(id: Int, title: String?, type: Type?, filter: GoThemeFilter = GoThemeFilter()) =
                DetailGoThemeFragment().apply {
                    arguments = bundleOf(
                            EXTRA_ID to id,
                            EXTRA_TITLE to title,
                            EXTRA_PREFERRED_TYPE to type,
                            EXTRA_FILTER to filter
                    )
                }
    }
}
