/*
 * Shows a paged list of tracks from a view model, with a full-screen loader, an empty-list message
 * and a footer loader for further pages. Tapping an item opens a detail fragment. Tapping favorite
 * asks for login before launching the add-to-favorites contract. The toolbar's filter item
 * launches a filter-change contract, and any non-null result is passed back to the view model.
 * Adapter listeners are wired once in onCreate, while LiveData observers and the recycler binding
 * are set up for each view in onViewCreated and released in onDestroyView.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentTracksListBinding
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.TracksListFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangeTracksFilter
import sk.callevia.common.ui.filter.TracksFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class TracksListFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    private var _binding: FragmentTracksListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentTracksListBinding
        get() = _binding!!

    private val viewModel: TracksListFragmentViewModel by viewModels {
        // If the argument is missing or is not a TracksFilter, a default TracksFilter is used.
        val filter = arguments?.getSerializable(EXTRA_FILTER) as? TracksFilter ?: TracksFilter()
        // A missing key yields true, but the !! throws when arguments is null, as with a fragment
        // built without newInstance.
        val enableFilter = arguments?.getBoolean(EXTRA_ENABLE_FILTER, true)!!
        GenericViewModelFactory(arrayOf(requireActivity().application, filter, enableFilter))
    }

    /**
     * Launchers must be registered as field initializers so they exist before the fragment is
     * created; the results of add-to-favorites and sign-in are ignored.
     */
    private val addToFavoritesLauncher = registerForActivityResult(AddTrackToFavorites()) {}

    private val signInLauncher = registerForActivityResult(SignIn()) {}

    private val changeFilterLauncher = registerForActivityResult(ChangeTracksFilter()) { filter ->
        if (filter != null) {
            viewModel.setFilter(filter)
        }
    }

    private val adapter: TeaserAdapterBigVertical<Track> by TeaserAdaptersBigVerticalLazy(Track::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter lives as long as the fragment instance rather than its view, so its
        // callbacks are set once here and survive view recreation.
        adapter.setOnItemClickListener(TeaserAdapterBigVertical.OnClickListener(::navigateToDetail))
        adapter.setOnFavoriteClickListener(TeaserAdapterBigVertical.OnClickListener(::addToFavorites))
        adapter.setSubtitleStart1Formatter(TeaserAdapterBigVertical.Formatter(::formatSubtitleStart))
        adapter.setSubtitleEndFormatter(TeaserAdapterBigVertical.Formatter(::formatSubtitleEnd))
        // The adapter asks the view model for the next page itself, so paging needs no scroll
        // listener in this fragment.
        adapter.setOnNextPage(TeaserAdapterBigVertical.OnNextPage(viewModel::nextPage))
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTracksListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // Detaching the adapter keeps the longer-lived adapter from holding on to the destroyed
        // RecyclerView.
        binding.fragmentTracksListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentTracksListLoader.setLoading(loading)
        }
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) { list ->
            when {
                // A null list clears the items and hides the message, an empty list shows the
                // "records empty" text, and any other list hides it.
                list == null -> {
                    adapter.setData(listOf())
                    binding.fragmentTracksListMessage.text = null
                    binding.fragmentTracksListMessage.visibility = View.GONE
                }
                list.isEmpty() -> {
                    adapter.setData(list)
                    binding.fragmentTracksListMessage.setText(R.string.message_records_empty)
                    binding.fragmentTracksListMessage.visibility = View.VISIBLE
                }
                else -> {
                    adapter.setData(list)
                    binding.fragmentTracksListMessage.text = null
                    binding.fragmentTracksListMessage.visibility = View.GONE
                }
            }
        }
        // This controls only the adapter's page loader, separate from the full-screen loader in
        // initLoader.
        viewModel.pageLoader.observe(viewLifecycleOwner) { loading ->
            adapter.setLoaderVisible(loading)
        }
        binding.fragmentTracksListRecycler.adapter = adapter
        binding.fragmentTracksListRecycler.setHasFixedSize(true)
        // With no item animator, each setData update appears without change animations.
        binding.fragmentTracksListRecycler.itemAnimator = null
    }

    private fun initToolbar() {
        viewModel.enableFilter.observe(viewLifecycleOwner) { enable ->
            binding.toolbar.menu.findItem(R.id.menu_filter)?.apply {
                isVisible = enable
                isEnabled = enable
            }
        }

        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_filter -> {
                    val defaultFilter = viewModel.defaultFilter
                    // The !! assumes the filter LiveData already holds a value when the item is
                    // clicked; otherwise it throws.
                    val filter = viewModel.filter.value!!
                    changeFilterLauncher.launch(ChangeTracksFilter.Request(defaultFilter, filter))
                }
                R.id.menu_search -> context?.let(AppIntentUtils::search)
            }
            // Every click is reported as handled, including ids not matched above.
            true
        }

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun navigateToDetail(item: Track) {
        val ctx = context
        val id = item.id
        if (id != null && ctx != null) {
            // When the track has no teaser title, an empty string is passed as the title.
            replaceFragment(TrackDetailFragment.newInstance(id, item.getTeaserTitle(ctx) ?: ""))
        }
    }

    private fun addToFavorites(item: Track) {
        // The login-required dialog shown here is answered in onAlertDialogPositiveClick, which
        // starts sign-in.
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            addToFavoritesLauncher.launch(item)
        }
    }

    private fun formatSubtitleStart(item: Track, ctx: Context): String? {
        // For example, a length of 12.6 rounds to 13 in the kilometers label, and a null length
        // gives no subtitle.
        return item.length?.let { ctx.getString(R.string.label_value_kilometers, it.roundToInt()) }
    }

    private fun formatSubtitleEnd(item: Track, ctx: Context): String? {
        return item.distance?.let { MapUtils.formatDistance(ctx, it) }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, args: Bundle?) {
        // The positive button of any other dialog id is ignored.
        if (id == R.id.dialog_login_required) {
            signInLauncher.launch(null)
        }
    }

    companion object {

        private const val EXTRA_FILTER = "sk.callevia.app.ExtraFilter"
        private const val EXTRA_ENABLE_FILTER = "sk.callevia.app.ExtraEnableFilter"

        /**
         * By default the list uses an empty TracksFilter and leaves the filter menu enabled.
         */
        fun newInstance(
            filter: TracksFilter = TracksFilter(),
            enableFilter: Boolean = true
        ): TracksListFragment {
            val fragment = TracksListFragment()
            fragment.arguments = bundleOf(
                EXTRA_FILTER to filter,
                EXTRA_ENABLE_FILTER to enableFilter
            )
            return fragment
        }
    }
}
