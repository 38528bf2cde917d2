/*
 * Shows a paged list of places in a toolbar screen, configured by a title, a starting filter and a
 * flag that shows or hides the filter menu item. newInstance packs these into the arguments, and
 * the view model factory reads them on first use. The view model's live data drive the list, the
 * empty message, both loaders and the toolbar, while adapter callbacks set once in onCreate lead
 * to detail navigation, favorites, sign-in and next-page loading. A filter chosen on the filter
 * screen returns through an activity-result launcher and is passed back into the view model.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentPlacesListBinding
import sk.callevia.app.ui.contract.AddPlaceToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.PlacesListFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangePlacesFilter
import sk.callevia.common.ui.filter.PlacesFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class PlacesListFragment :
    Fragment(),
    AlertDialogFragment.OnPositiveButtonClickListener {

    // View binding
    private var _binding: FragmentPlacesListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    // Fields
    private val viewModel: PlacesListFragmentViewModel by viewModels {
        // Bundle.getString with a default also returns the default when the stored value is null,
        // so newInstance() with its null title shows title_places_for_trip.
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getString(EXTRA_TITLE, getString(R.string.title_places_for_trip)),
            arguments?.getSerializable(EXTRA_FILTER) as? PlacesFilter ?: PlacesFilter(),
            arguments?.getBoolean(EXTRA_ENABLE_FILTER, true)!!
        )
    }
    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the fragment is created.
     */
    private val addToFavoritesLauncher = registerForActivityResult(AddPlaceToFavorites()) {}
    private val signInLauncher = registerForActivityResult(SignIn()) {}
    /**
     * A null result leaves the current filter unchanged.
     */
    private val changeFilterLauncher = registerForActivityResult(ChangePlacesFilter()) { result ->
        if (result != null) {
            viewModel.setFilter(result)
        }
    }

    // Adapters
    private val adapter: TeaserAdapterBigVertical<Place> by TeaserAdaptersBigVerticalLazy(Place::class.java)

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are set once here rather than per view because the same adapter instance is
        // reused when the view is recreated.
        adapter.setOnItemClickListener { navigateToDetail(it) }
        adapter.setOnFavoriteClickListener { addToFavorites(it) }
        adapter.setSubtitleEndFormatter { item, ctx -> formatSubtitleEnd(item, ctx) }
        // The adapter calls this to load the next page, and the footer loader follows
        // viewModel.pageLoader.
        adapter.setOnNextPage { viewModel.nextPage() }

        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPlacesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // Recycler view
        binding.fragmentPlacesListRecycler.adapter = null

        // View binding
        _binding = null

        super.onDestroyView()
    }

    // Functions
    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { binding.fragmentPlacesListLoader.setLoading(it) }
    }

    private fun initData() {
        // A null list clears the items and hides the message; an empty list shows
        // message_records_empty; a non-empty list hides it.
        viewModel.data.observe(viewLifecycleOwner) {
            if (it == null) {
                adapter.setData(listOf())
                binding.fragmentPlacesListMessage.text = null
                binding.fragmentPlacesListMessage.isVisible = false
            } else if (it.isEmpty()) {
                adapter.setData(it)
                binding.fragmentPlacesListMessage.setText(R.string.message_records_empty)
                binding.fragmentPlacesListMessage.isVisible = true
            } else {
                adapter.setData(it)
                binding.fragmentPlacesListMessage.text = null
                binding.fragmentPlacesListMessage.isVisible = false
            }
        }
        viewModel.pageLoader.observe(viewLifecycleOwner) { adapter.setLoaderVisible(it) }
        binding.fragmentPlacesListRecycler.adapter = adapter
        binding.fragmentPlacesListRecycler.setHasFixedSize(true)
        // Removing the item animator stops change animations when data are replaced.
        binding.fragmentPlacesListRecycler.itemAnimator = null
    }

    private fun initToolbar() {
        viewModel.title.observe(viewLifecycleOwner, binding.toolbar::setTitle)
        viewModel.enableFilter.observe(viewLifecycleOwner) { enableFilter ->
            binding.toolbar.menu.findItem(R.id.menu_filter)?.let {
                it.isVisible = enableFilter
                it.isEnabled = enableFilter
            }
        }

        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_filter -> {
                    val defaultFilter = viewModel.defaultFilter
                    // Assumes the view model already holds a filter by the time the menu is
                    // usable.
                    val filter = viewModel.filter.value!!
                    changeFilterLauncher.launch(ChangePlacesFilter.Request(defaultFilter, filter))
                }
                R.id.menu_search -> {
                    context?.let { AppIntentUtils.search(it) }
                }
            }
            // Every click is reported as handled, including item IDs that match no branch.
            true
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun navigateToDetail(item: Place) {
        // If the fragment is detached there is no context, and the click is ignored.
        val ctx = context ?: return
        if (item.id != null) {
            // Places without an id are not opened; a missing teaser title becomes an empty string.
            replaceFragment(PlaceDetailFragment.newInstance(item.id!!, item.getTeaserTitle(ctx) ?: ""))
        }
    }

    private fun addToFavorites(item: Place) {
        // Asks for login with this message first; the login-required dialog's positive button
        // starts sign-in in onAlertDialogPositiveClick.
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            addToFavoritesLauncher.launch(item)
        }
    }

    private fun formatSubtitleEnd(item: Place, ctx: Context): String? {
        // A place with no distance shows no end subtitle at all instead of a placeholder.
        return if (item.distance != null) {
            MapUtils.formatDistance(ctx, item.distance!!)
        } else {
            null
        }
    }

    // On alert dialog positive click listener
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, params: Bundle?) {
        // Only the login-required dialog is handled; positive clicks from other dialogs do
        // nothing.
        if (id == R.id.dialog_login_required) {
            signInLauncher.launch()
        }
    }

    // Static
    companion object {

        private const val EXTRA_TITLE = "sk.callevia.app.ExtraTitle"
        private const val EXTRA_FILTER = "sk.callevia.app.ExtraFilter"
        private const val EXTRA_ENABLE_FILTER = "sk.callevia.app.ExtraEnableFilter"

        /**
         * With no arguments the screen uses the default title, an empty PlacesFilter and a visible
         * filter item.
         */
        fun newInstance(title: String? = null, filter: PlacesFilter = PlacesFilter(), enableFilter: Boolean = true): PlacesListFragment {
            return PlacesListFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                    putSerializable(EXTRA_FILTER, filter)
                    putBoolean(EXTRA_ENABLE_FILTER, enableFilter)
                }
            }
        }
    }
}
