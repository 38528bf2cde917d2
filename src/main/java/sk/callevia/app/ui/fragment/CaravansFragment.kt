/*
 * Shows a caravan screen with six horizontal teaser rows (campings, stellplatze, parkings, shops,
 * rentals, services), each fed by a list LiveData and a loading-flag LiveData from the view model.
 * onCreate configures each row's adapter once for the fragment's lifetime. onViewCreated attaches
 * those adapters to the newly inflated rows and observes the view model with the view's lifecycle,
 * and onDestroyView detaches them before dropping the binding. Item taps open a detail screen,
 * favorite taps go through requireLogin before launching the favorites contract, and each "show
 * more" button opens a list filtered by its category and the current locality. A positive click on
 * the login-required dialog launches sign-in.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.launch
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentCaravansBinding
import sk.callevia.app.ui.contract.AddCaravanToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.CaravansFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.widget.HorizontalTeasers
import sk.callevia.common.util.isNullOrNotEmpty

class CaravansFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {

        fun newInstance(): CaravansFragment {
            return CaravansFragment()
        }
    }

    private var _binding: FragmentCaravansBinding? = null
    /**
     * Throws while _binding is null, that is before onCreateView and after onDestroyView, so use
     * it only between those two callbacks.
     */
    private val binding: FragmentCaravansBinding get() = _binding!!

    private val viewModel: CaravansFragmentViewModel by viewModels()

    /**
     * Each row has its own adapter held by the fragment rather than by the view, so listeners set
     * in onCreate stay in place when initRecyclers reattaches the adapter to a recreated view.
     */
    private val campingsAdapter: TeaserAdapter<Caravan> by TeaserAdapterLazy(Caravan::class.java)
    private val stellplatzeAdapter: TeaserAdapter<Caravan> by TeaserAdapterLazy(Caravan::class.java)
    private val parkingsAdapter: TeaserAdapter<Caravan> by TeaserAdapterLazy(Caravan::class.java)
    private val shopsAdapter: TeaserAdapter<Caravan> by TeaserAdapterLazy(Caravan::class.java)
    private val rentalsAdapter: TeaserAdapter<Caravan> by TeaserAdapterLazy(Caravan::class.java)
    private val servicesAdapter: TeaserAdapter<Caravan> by TeaserAdapterLazy(Caravan::class.java)

    /**
     * Both launchers are registered as property initializers so registration happens before the
     * fragment starts, as the Activity Result API requires; their results are ignored.
     */
    private val addCaravanToFavoritesLauncher =
        registerForActivityResult(
            AddCaravanToFavorites(),
            ActivityResultCallback { /* no-op */ })
    private val signInLauncher =
        registerForActivityResult(
            SignIn(),
            ActivityResultCallback { /* no-op */ })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are set here, once per fragment instance, instead of on every view creation.
        setupAdapter(campingsAdapter)
        setupAdapter(stellplatzeAdapter)
        setupAdapter(parkingsAdapter)
        setupAdapter(shopsAdapter)
        setupAdapter(rentalsAdapter)
        setupAdapter(servicesAdapter)

        // Passes the class's simple name, "CaravansFragment", to the view model once per fragment
        // creation.
        viewModel.visit(javaClass.simpleName)
    }

    private fun setupAdapter(adapter: TeaserAdapter<Caravan>) {
        adapter.setOnItemClickListener { caravan ->
            caravan.id?.let {
                this.replaceFragment(
                    CaravanDetailFragment.newInstance(
                        it, caravan.nameWithStars ?: ""
                    )
                )
            }
        }
        adapter.setOnFavoriteClickListener { caravan ->
            this.requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addCaravanToFavoritesLauncher.launch(caravan)
            }
        }
        adapter.setSubtitleEndFormatter { caravan, ctx ->
            caravan.distance?.let {
                MapUtils.formatDistance(
                    ctx,
                    it
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentCaravansBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initRecyclers()
        // Messages are observed with the view lifecycle, so no snackbar is shown after the view is
        // destroyed.
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // The adapters outlive the view, so each row releases its adapter before the binding is
        // dropped; otherwise the old view hierarchy could stay reachable through them.
        binding.fragmentCaravansCampings.adapter = null
        binding.fragmentCaravansStellplatze.adapter = null
        binding.fragmentCaravansParkings.adapter = null
        binding.fragmentCaravansShops.adapter = null
        binding.fragmentCaravansRentals.adapter = null
        binding.fragmentCaravansServices.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.menu_search) {
                // context is null once the fragment is detached, and the search is then skipped.
                context?.let { AppIntentUtils.search(it) }
            }
            // Every menu item is reported as handled, including ids other than menu_search.
            true
        }
    }

    private fun initRecyclers() {
        // Adapters must be attached before the observers below deliver data into them.
        binding.fragmentCaravansCampings.adapter = campingsAdapter
        binding.fragmentCaravansStellplatze.adapter = stellplatzeAdapter
        binding.fragmentCaravansParkings.adapter = parkingsAdapter
        binding.fragmentCaravansShops.adapter = shopsAdapter
        binding.fragmentCaravansRentals.adapter = rentalsAdapter
        binding.fragmentCaravansServices.adapter = servicesAdapter

        // Each call pairs one view-model list and its loader with the matching adapter and row;
        // the pairs must not be crossed.
        setupRecyclerDataObserver(
            viewModel.campings,
            viewModel.campingsLoader,
            campingsAdapter,
            binding.fragmentCaravansCampings
        )

        setupRecyclerDataObserver(
            viewModel.stellplatze,
            viewModel.stellplatzeLoader,
            stellplatzeAdapter,
            binding.fragmentCaravansStellplatze
        )

        setupRecyclerDataObserver(
            viewModel.parkings,
            viewModel.parkingsLoader,
            parkingsAdapter,
            binding.fragmentCaravansParkings
        )

        setupRecyclerDataObserver(
            viewModel.shops,
            viewModel.shopsLoader,
            shopsAdapter,
            binding.fragmentCaravansShops
        )

        setupRecyclerDataObserver(
            viewModel.rentals,
            viewModel.rentalsLoader,
            rentalsAdapter,
            binding.fragmentCaravansRentals
        )

        setupRecyclerDataObserver(
            viewModel.services,
            viewModel.servicesLoader,
            servicesAdapter,
            binding.fragmentCaravansServices
        )

        binding.fragmentCaravansCampingsShowMore.setOnClickListener {
            // Throws if the locality has no value yet. This
            // assumes the view model has already produced one by the time the user can tap.
            val locality = viewModel.locality.value!!
            // Only the isCamping flag marks the category; the locality id, name and coordinates
            // are copied unchanged, and the other five buttons differ only in which flag they set.
            val filter = CaravansFilter(
                isCamping = true,
                localityId = locality.id,
                localityName = locality.name,
                latitude = locality.latitude,
                longitude = locality.longitude
            )
            replaceFragment(CaravansListFragment.newInstance(filter))
        }
        binding.fragmentCaravansStellplatzeShowMore.setOnClickListener {
            // Same non-null assertion on locality as the campings button, with the same crash if
            // it has no value yet.
            val locality = viewModel.locality.value!!
            val filter = CaravansFilter(
                isStellplatz = true,
                localityId = locality.id,
                localityName = locality.name,
                latitude = locality.latitude,
                longitude = locality.longitude
            )
            replaceFragment(CaravansListFragment.newInstance(filter))
        }
        // Parkings row: isParking is the only flag set, with the same locality fields.
        binding.fragmentCaravansParkingsShowMore.setOnClickListener {
            val locality = viewModel.locality.value!!
            val filter = CaravansFilter(
                isParking = true,
                localityId = locality.id,
                localityName = locality.name,
                latitude = locality.latitude,
                longitude = locality.longitude
            )
            replaceFragment(CaravansListFragment.newInstance(filter))
        }
        binding.fragmentCaravansShopsShowMore.setOnClickListener {
            val locality = viewModel.locality.value!!
            val filter = CaravansFilter(
                isShop = true,
                localityId = locality.id,
                localityName = locality.name,
                latitude = locality.latitude,
                longitude = locality.longitude
            )
            replaceFragment(CaravansListFragment.newInstance(filter))
        }
        // Rentals row: isRental is the only flag set, with the same locality fields.
        binding.fragmentCaravansRentalsShowMore.setOnClickListener {
            val locality = viewModel.locality.value!!
            val filter = CaravansFilter(
                isRental = true,
                localityId = locality.id,
                localityName = locality.name,
                latitude = locality.latitude,
                longitude = locality.longitude
            )
            replaceFragment(CaravansListFragment.newInstance(filter))
        }
        // Services row, the last of the six: isService is the only flag set, with the same
        // locality fields.
        binding.fragmentCaravansServicesShowMore.setOnClickListener {
            val locality = viewModel.locality.value!!
            val filter = CaravansFilter(
                isService = true,
                localityId = locality.id,
                localityName = locality.name,
                latitude = locality.latitude,
                longitude = locality.longitude
            )
            replaceFragment(CaravansListFragment.newInstance(filter))
        }
    }

    /**
     * Subscribes one row to its data and loading streams using viewLifecycleOwner, so the
     * observers are removed with the view and are added again on the next onViewCreated.
     */
    private fun setupRecyclerDataObserver(
        data: LiveData<List<Caravan>?>,
        loader: LiveData<Boolean>,
        adapter: TeaserAdapter<Caravan>,
        view: HorizontalTeasers
    ) {
        data.observe(viewLifecycleOwner) { newData ->
            adapter.setData(newData ?: emptyList(), true)
            // The adapter is updated before the row chooses between showRecycler and showMessage
            // based on isNullOrNotEmpty of the new value.
            if (newData.isNullOrNotEmpty()) {
                view.showRecycler()
            } else {
                view.showMessage()
            }
        }
        // The loading flag is observed separately from the data, so the two updates can arrive in
        // either order and each one only changes its own part of the row.
        loader.observe(viewLifecycleOwner) { newLoaderState ->
            view.setLoading(newLoaderState)
        }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // Only the dialog_login_required id is acted on; positive clicks from any other dialog are
        // ignored.
        when (id) {
            R.id.dialog_login_required -> signInLauncher.launch()
        }
    }
}
