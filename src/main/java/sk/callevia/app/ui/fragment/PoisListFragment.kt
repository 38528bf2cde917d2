/*
 * Shows a paged list of points of interest in a vertical teaser list, driven by a
 * PoisListFragmentViewModel built from the title and filter passed as arguments. Adapter callbacks
 * are wired once in onCreate, and the view model's LiveData is observed against the view lifecycle
 * in onViewCreated. Item taps open a place, event, track or caravan detail screen. Favorite taps
 * go through requireLogin to a matching result launcher. A filter picked on the filter screen
 * returns through changeFilterLauncher into viewModel.setFilter, and the positive button of the
 * login-required dialog starts sign-in.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentPoisListBinding
import sk.callevia.app.ui.contract.AddCaravanToFavorites
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.AddPlaceToFavorites
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.PoisListFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangeFilter
import sk.callevia.common.ui.contract.ChangePoisFilter
import sk.callevia.common.ui.filter.PoisFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class PoisListFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {

        private const val EXTRA_TITLE = "sk.callevia.app.ExtraTitle"
        private const val EXTRA_FILTER = "sk.callevia.app.ExtraFilter"

        @JvmStatic
        fun newInstance(title: String? = null, filter: PoisFilter = PoisFilter()): PoisListFragment {
            return PoisListFragment().also {
                it.arguments = Bundle().also { args ->
                    args.putString(EXTRA_TITLE, title)
                    args.putSerializable(EXTRA_FILTER, filter)
                }
            }
        }

    }

    private var _binding: FragmentPoisListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: PoisListFragmentViewModel by viewModels {
        // If the filter argument is missing or is not a PoisFilter, the safe cast yields null and
        // a default PoisFilter is used instead.
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getString(EXTRA_TITLE) ?: getString(R.string.title_pois),
            arguments?.getSerializable(EXTRA_FILTER) as? PoisFilter ?: PoisFilter()
        )
    }

    /**
     * Launchers are registered as field initializers so that registration happens before the
     * fragment is created, as the Activity Result API requires; their results are ignored.
     */
    private val addPlaceToFavoritesLauncher = registerForActivityResult(AddPlaceToFavorites()) {
        // Nothing to do
    }
    private val addEventToFavoritesLauncher = registerForActivityResult(AddEventToFavorites()) {
        // Nothing to do
    }
    private val addTrackToFavoritesLauncher = registerForActivityResult(AddTrackToFavorites()) {
        // Nothing to do
    }
    private val addCaravanToFavoritesLauncher = registerForActivityResult(AddCaravanToFavorites()) {
        // Nothing to do
    }
    private val signInLauncher = registerForActivityResult(SignIn()) {
        // Nothing to do
    }
    /**
     * A null result leaves the current filter unchanged; only a returned filter is handed to the
     * view model.
     */
    private val changeFilterLauncher = registerForActivityResult(ChangePoisFilter()) { filter ->
        if (filter != null) {
            viewModel.setFilter(filter)
        }
    }

    /**
     * Created lazily for the Poi type and held by the fragment rather than the view, so it
     * survives view recreation while its listeners are set only once.
     */
    private val adapter: TeaserAdapterBigVertical<Poi> by TeaserAdaptersBigVerticalLazy(Poi::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        adapter.setOnFavoriteClickListener {
            addToFavorites(it)
        }
        adapter.setSubtitleEndFormatter { item, ctx ->
            formatSubtitleEnd(item, ctx)
        }
        // The view model's nextPage is called from the adapter's next-page callback, so paging
        // requests start in the list and not in this fragment.
        adapter.setOnNextPage {
            viewModel.nextPage()
        }
        // Passes the simple class name, here "PoisListFragment".
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPoisListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        binding.fragmentPoisListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentPoisListLoader.setLoading(it)
        }
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) { data ->
            when {
                // Null data clears the list and hides the message. An empty list shows the
                // "records empty" message, and a non-empty list hides it again.
                data == null -> {
                    adapter.setData(emptyList())
                    binding.fragmentPoisListMessage.text = null
                    binding.fragmentPoisListMessage.visibility = View.GONE
                }
                data.isEmpty() -> {
                    adapter.setData(data)
                    binding.fragmentPoisListMessage.setText(R.string.message_records_empty)
                    binding.fragmentPoisListMessage.visibility = View.VISIBLE
                }
                else -> {
                    adapter.setData(data)
                    binding.fragmentPoisListMessage.text = null
                    binding.fragmentPoisListMessage.visibility = View.GONE
                }
            }
        }
        viewModel.pageLoader.observe(viewLifecycleOwner) {
            adapter.setLoaderVisible(it)
        }
        binding.fragmentPoisListRecycler.adapter = adapter
        binding.fragmentPoisListRecycler.setHasFixedSize(true)
        // Removing the item animator turns off change animations when setData or setLoaderVisible
        // update the list.
        binding.fragmentPoisListRecycler.itemAnimator = null
    }

    private fun initToolbar() {
        viewModel.title.observe(viewLifecycleOwner, binding.toolbar::setTitle)
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_filter -> {
                    // Sends the view model's default filter together with the current one; the !!
                    // means the filter LiveData must already hold a value when the menu item is
                    // tapped.
                    changeFilterLauncher.launch(ChangeFilter.Request(viewModel.defaultFilter, viewModel.filter.value!!))
                }
                R.id.menu_search -> {
                    context?.let { ctx ->
                        AppIntentUtils.search(ctx)
                    }
                }
            }
            // Returns true for every item id, including unknown ones, so all menu clicks count as
            // handled.
            true
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The checks run in a fixed order and the first non-null id wins; for example, a Poi that has
     * both a place id and an event id opens the place detail. An item with none of the four ids
     * does nothing. Event and track names are parsed as HTML into plain text, while places and
     * caravans use nameWithStars.
     */
    private fun navigateToDetail(item: Poi) {
        if (item.place?.id != null) {
            val title = item.place!!.nameWithStars.orEmpty()
            replaceFragment(PlaceDetailFragment.newInstance(item.place!!.id!!, title))
        } else if (item.event?.id != null) {
            val title = HtmlCompat.fromHtml(item.event!!.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            replaceFragment(EventDetailFragment.newInstance(item.event!!.id!!, title))
        } else if (item.track?.id != null) {
            val title = HtmlCompat.fromHtml(item.track!!.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            replaceFragment(TrackDetailFragment.newInstance(item.track!!.id!!, title))
        } else if (item.caravan?.id != null) {
            val title = item.caravan!!.nameWithStars.orEmpty()
            replaceFragment(CaravanDetailFragment.newInstance(item.caravan!!.id!!, title))
        }
    }

    /**
     * These branches test the nested object and not its id, unlike navigateToDetail. Each launch
     * is wrapped in requireLogin with the same message.
     */
    private fun addToFavorites(item: Poi) {
        if (item.place != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addPlaceToFavoritesLauncher.launch(item.place)
            }
        } else if (item.event != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addEventToFavoritesLauncher.launch(item.event)
            }
        } else if (item.track != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addTrackToFavoritesLauncher.launch(item.track)
            }
        } else if (item.caravan != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addCaravanToFavoritesLauncher.launch(item.caravan)
            }
        }
    }

    private fun formatSubtitleEnd(item: Poi, ctx: Context): String? {
        // With no distance the subtitle end is null; otherwise the distance is formatted by
        // MapUtils for the given context.
        return item.distance?.let {
            MapUtils.formatDistance(ctx, it)
        }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, data: Bundle?) {
        // Only a positive click from the dialog whose id is dialog_login_required is handled, and
        // it launches sign-in with no input. Positive clicks from any other dialog id are ignored.
        when(id) {
            R.id.dialog_login_required -> {
                signInLauncher.launch(null)
            }
        }
    }

}
