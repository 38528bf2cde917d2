/*
 * Shows a paged vertical list of caravans chosen by the CaravansFilter passed in the fragment
 * arguments, and lets the user open an item's detail, add it to favorites, search, or change the
 * filter. The arguments' filter seeds the view model, whose loader, data, page-loader and message
 * LiveData drive the loader view, the recycler adapter and a snackbar. The toolbar title and the
 * filter screen opened from the menu both follow the first matching type flag on the current
 * filter. Each filter screen returns its result through an activity-result launcher, and that
 * result is handed back to the view model.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentCaravansListBinding
import sk.callevia.app.ui.contract.AddCaravanToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.CaravansListFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangeCaravansCampingFilter
import sk.callevia.common.ui.contract.ChangeCaravansFilter
import sk.callevia.common.ui.contract.ChangeCaravansParkingFilter
import sk.callevia.common.ui.contract.ChangeCaravansRentalFilter
import sk.callevia.common.ui.contract.ChangeCaravansServiceFilter
import sk.callevia.common.ui.contract.ChangeCaravansShopFilter
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class CaravansListFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    private var _binding: FragmentCaravansListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * The factory runs only on first access to viewModel, which is in onCreate; a missing or
     * wrongly typed argument falls back to a default CaravansFilter().
     */
    private val viewModel: CaravansListFragmentViewModel by viewModels {
        // extract Filter from fragment arguments if exists
        val filter = arguments?.getSerializable(EXTRA_FILTER) as? CaravansFilter
            ?: CaravansFilter()
        return@viewModels GenericViewModelFactory(
            requireActivity().application, filter
        )
    }

    /**
     * All launchers are registered during property initialisation, before the fragment is created,
     * as registerForActivityResult requires; the favorites and sign-in results are ignored.
     */
    private val addToFavoritesLauncher = registerForActivityResult(AddCaravanToFavorites()) {}
    private val signInLauncher = registerForActivityResult(SignIn()) {}
    /**
     * Every filter screen reports back through handleFilterUpdate, so they all share one update
     * path.
     */
    private val changeCampingFilterLauncher =
        registerForActivityResult(ChangeCaravansCampingFilter()) { handleFilterUpdate(it) }
    private val changeShopFilterLauncher =
        registerForActivityResult(ChangeCaravansShopFilter()) { handleFilterUpdate(it) }
    private val changeRentalFilterLauncher =
        registerForActivityResult(ChangeCaravansRentalFilter()) { handleFilterUpdate(it) }
    private val changeServiceFilterLauncher =
        registerForActivityResult(ChangeCaravansServiceFilter()) { handleFilterUpdate(it) }
    private val changeParkingFilterLauncher =
        registerForActivityResult(ChangeCaravansParkingFilter()) { handleFilterUpdate(it) }

    /**
     * The adapter lives as long as the fragment, not its view, which is why its listeners are set
     * once in onCreate and it is detached in onDestroyView.
     */
    private val adapter: TeaserAdapterBigVertical<Caravan> by TeaserAdaptersBigVerticalLazy(Caravan::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.setOnItemClickListener(this::navigateToDetail)
        adapter.setOnFavoriteClickListener(this::addToFavorites)
        adapter.setSubtitleEndFormatter(this::formatSubtitleEnd)
        // Reaching the end of the list asks the view model for the next page.
        adapter.setOnNextPage(viewModel::nextPage)
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCaravansListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // Detaching first drops the link between the fragment-lifetime adapter and the
        // RecyclerView being destroyed.
        binding.fragmentCaravansListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentCaravansListLoader.setLoading(it)
        }
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) {
            // Null and empty are handled differently: null clears the list and hides the message,
            // while an empty list shows the records-empty message.
            if (it == null) {
                adapter.setData(listOf())
                binding.fragmentCaravansListMessage.text = null
                binding.fragmentCaravansListMessage.isVisible = false
            } else if (it.isEmpty()) {
                adapter.setData(it)
                binding.fragmentCaravansListMessage.setText(R.string.message_records_empty)
                binding.fragmentCaravansListMessage.isVisible = true
            } else {
                adapter.setData(it)
                binding.fragmentCaravansListMessage.text = null
                binding.fragmentCaravansListMessage.isVisible = false
            }
        }
        // Toggles the adapter's loading row while a further page is fetched.
        viewModel.pageLoader.observe(viewLifecycleOwner) {
            adapter.setLoaderVisible(it)
        }
        // init recycler
        binding.fragmentCaravansListRecycler.run {
            adapter = this@CaravansListFragment.adapter
            setHasFixedSize(true)
            itemAnimator = null
        }
    }

    private fun initToolbar() {
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_filter -> {
                    // The !! throws if the view model has no filter value yet. The request carries
                    // both the default filter and the current one.
                    val filter = viewModel.filter.value!!
                    val request = ChangeCaravansFilter.Request(viewModel.defaultFilter, filter)
                    // Checks run in order, so a filter with both isShop and isRental set opens the
                    // shop screen. When no flag is true, nothing is launched.
                    when {
                        filter.isParking == true -> changeParkingFilterLauncher.launch(request)
                        filter.isCamping == true || filter.isStellplatz == true -> changeCampingFilterLauncher.launch(request)
                        filter.isShop == true -> changeShopFilterLauncher.launch(request)
                        filter.isRental == true -> changeRentalFilterLauncher.launch(request)
                        filter.isService == true -> changeServiceFilterLauncher.launch(request)
                    }
                }
                R.id.menu_search -> {
                    context?.let { AppIntentUtils.search(it) }
                }
            }
            // Every menu click is reported as handled, including unknown ids.
            return@setOnMenuItemClickListener true
        }
        // toolbar title
        binding.toolbar.run {
            val filter = viewModel.filter.value!!
            // The order here differs from the launcher choice above: isStellplatz is checked
            // before isRental, and a filter with no flag set (or only isCamping) gets the campings
            // title.
            title = when {
                filter.isParking == true -> getString(R.string.title_parkings)
                filter.isStellplatz == true -> getString(R.string.title_stellplatze)
                filter.isRental == true -> getString(R.string.title_rentals)
                filter.isShop == true -> getString(R.string.title_shops)
                filter.isService == true -> getString(R.string.title_services)
                else -> getString(R.string.title_campings)
            }
        }
        // navigation
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun navigateToDetail(caravan: Caravan) {
        // Items without an id are ignored; a missing name is passed as an empty string.
        caravan.id?.let { id ->
            replaceFragment(CaravanDetailFragment.newInstance(id, caravan.nameWithStars ?: ""))
        }
    }

    private fun addToFavorites(caravan: Caravan) {
        // The favorites screen is launched only from inside the requireLogin block.
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            addToFavoritesLauncher.launch(caravan)
        }
    }

    private fun formatSubtitleEnd(caravan: Caravan, context: Context): String? {
        // With no distance, the subtitle end is null.
        return caravan.distance?.let { MapUtils.formatDistance(context, it) }
    }

    private fun handleFilterUpdate(filter: CaravansFilter?) {
        // A null result leaves the current filter unchanged.
        filter?.let { viewModel.setFilter(it) }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        when (id) {
            // Starts sign-in for the login-required dialog; positive clicks on any other dialog id
            // are ignored.
            R.id.dialog_login_required -> signInLauncher.launch()
        }
    }

    companion object {

        /**
         * Used both by newInstance to store the filter and by the view model factory to read it
         * back.
         */
        private const val EXTRA_FILTER = "sk.callevia.app.ExtraFilter"

        /**
         * The default filter sets no type flag, so the title reads campings and the filter menu
         * item opens nothing.
         */
        fun newInstance(filter: CaravansFilter = CaravansFilter()): CaravansListFragment {
            return CaravansListFragment().apply {
                arguments = bundleOf(EXTRA_FILTER to filter)
            }
        }
    }
}
