/*
 * Shows a paged list of events in a RecyclerView, with a toolbar for search, an optional filter
 * action and back navigation. The view model is built from the fragment arguments that newInstance
 * writes, and it feeds the list, the loaders, the title and the filter state through LiveData that
 * is observed for the view's lifetime. Adapter callbacks are wired once in onCreate and route item
 * clicks to the detail screen, heart clicks to the favorites contract and end-of-list scrolling to
 * the next page. A login-required dialog's positive button starts sign-in, and the filter screen's
 * result is passed back into the view model.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentEventsListBinding
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.EventsListFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangeEventsFilter
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class EventsListFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    /**
     * Holds the view binding, which is set only between onCreateView and onDestroyView; binding
     * throws if it is read outside that window.
     */
    private var _binding: FragmentEventsListBinding? = null
    private val binding: FragmentEventsListBinding
        get() = _binding!!

    /**
     * Reads the title, filter and filter flag from the arguments. A missing or null title falls
     * back to R.string.title_events, a missing or non-EventsFilter filter becomes EventsFilter(),
     * and the flag defaults to true. The arguments bundle itself must exist, as newInstance
     * ensures.
     */
    private val viewModel: EventsListFragmentViewModel by viewModels {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getString(EXTRA_TITLE, getString(R.string.title_events))!!,
            arguments?.getSerializable(EXTRA_FILTER) as? EventsFilter ?: EventsFilter(),
            arguments?.getBoolean(EXTRA_ENABLE_FILTER, true)!!,
        )
    }

    /**
     * The launchers are registered as fields so that registration happens before the fragment is
     * created, as the Activity Result API requires; the results of these first two are ignored.
     */
    private val addToFavoritesLauncher = registerForActivityResult(AddEventToFavorites()) {}
    private val signInLauncher = registerForActivityResult(SignIn()) {}
    /**
     * A null result, such as when the filter screen is cancelled, leaves the current filter
     * unchanged.
     */
    private val changeFilterLauncher = registerForActivityResult(ChangeEventsFilter()) {
        it?.let { filter -> viewModel.setFilter(filter) }
    }

    private val adapter by TeaserAdaptersBigVerticalLazy(Event::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter belongs to the fragment rather than the view, so its callbacks are set once
        // here and survive view recreation.
        adapter.setOnItemClickListener(::navigateToDetail)
        adapter.setOnFavoriteClickListener(::addToFavorites)
        adapter.setSubtitleEndFormatter(::formatSubtitleEnd)
        adapter.setOnNextPage(viewModel::nextPage)

        // Passes the class's simple name to the view model's visit.
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEventsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // Detaching the adapter stops the fragment-owned adapter from keeping the destroyed
        // RecyclerView alive.
        binding.fragmentEventsListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { binding.fragmentEventsListLoader.setLoading(it) }
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) {
            // A null list clears the list and hides the message, an empty list shows the "records
            // empty" text, and any other list shows the items with no message.
            when {
                it == null -> {
                    adapter.setData(emptyList())
                    binding.fragmentEventsListMessage.text = null
                    binding.fragmentEventsListMessage.visibility = View.GONE
                }
                it.isEmpty() -> {
                    adapter.setData(it)
                    binding.fragmentEventsListMessage.setText(R.string.message_records_empty)
                    binding.fragmentEventsListMessage.visibility = View.VISIBLE
                }
                else -> {
                    adapter.setData(it)
                    binding.fragmentEventsListMessage.text = null
                    binding.fragmentEventsListMessage.visibility = View.GONE
                }
            }
        }
        viewModel.pageLoader.observe(viewLifecycleOwner) { adapter.setLoaderVisible(it) }

        binding.fragmentEventsListRecycler.also {
            it.adapter = adapter
            it.setHasFixedSize(true)
            // With the item animator removed, items change without animation.
            it.itemAnimator = null // disable animations
        }
    }

    private fun initToolbar() {
        viewModel.title.observe(viewLifecycleOwner, binding.toolbar::setTitle)
        // The filter menu item is both hidden and disabled when filtering is off; findItem
        // returning null simply skips the change.
        viewModel.enableFilter.observe(viewLifecycleOwner) { enabled ->
            binding.toolbar.menu.findItem(R.id.menu_filter)?.let { item ->
                item.isVisible = enabled
                item.isEnabled = enabled
            }
        }
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_search -> context?.let { ctx -> AppIntentUtils.search(ctx) }
                // Sends the view model's default filter and its current filter to the filter
                // screen.
                R.id.menu_filter -> changeFilterLauncher.launch(
                    ChangeEventsFilter.Request(
                        viewModel.defaultFilter,
                        viewModel.filter.value as EventsFilter
                    )
                )
            }
            // Returns true for every item, so the toolbar treats all menu clicks as handled.
            true
        }
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun navigateToDetail(item: Event) {
        // Does nothing when the fragment is detached or the event has no id; a missing teaser
        // title becomes an empty string.
        context?.let { ctx ->
            item.id?.let { id ->
                replaceFragment(
                    EventDetailFragment.newInstance(
                        id,
                        item.getTeaserTitle(ctx) ?: ""
                    )
                )
            }
        }
    }

    /**
     * Launches the favorites contract only through requireLogin, with the "login required to add
     * to favorites" message.
     */
    private fun addToFavorites(item: Event) = requireLogin(R.string.message_login_required_to_add_to_favorites) {
        addToFavoritesLauncher.launch(item)
    }

    /**
     * Returns null when the event has no distance, leaving the subtitle end empty.
     */
    private fun formatSubtitleEnd(item: Event, ctx: Context) =
        item.distance?.let { MapUtils.formatDistance(ctx, it) }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) = when (id) {
        // The positive button of the dialog with id R.id.dialog_login_required starts sign-in;
        // other dialogs are ignored.
        R.id.dialog_login_required -> signInLauncher.launch()
        else -> Unit
    }

    companion object {
        private const val EXTRA_TITLE = "sk.callevia.app.ExtraTitle"
        private const val EXTRA_FILTER = "sk.callevia.app.ExtraFilter"
        private const val EXTRA_ENABLE_FILTER = "sk.callevia.app.ExtraEnableFilter"

        /**
         * A null title makes the view model use the default events title.
         */
        fun newInstance(
            title: String? = null,
            filter: EventsFilter = EventsFilter(),
            enableFilter: Boolean = true
        ): EventsListFragment {
            return EventsListFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putString(EXTRA_TITLE, title)
                    b.putSerializable(EXTRA_FILTER, filter)
                    b.putBoolean(EXTRA_ENABLE_FILTER, enableFilter)
                }
            }
        }
    }
}
