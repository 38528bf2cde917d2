/*
 * Shows the details of one point of interest passed in the arguments. The slideshow, title,
 * location, perex, "show more" target and game button come from whichever of place, event, track
 * or caravan the Poi carries, and a mini POI held by the view model overrides the title and perex.
 * When the save flag is set, the user is logged in and the view model is not yet saved, the
 * fragment checks permission, then location settings, then requests a single location fix guarded
 * by a timeout. OnLocation hands the fix to the view model, which saves the POI. A State LiveData
 * from the view model drives the status banner, and the fragment only renders it.
 */
package sk.callevia.app.ui.fragment

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.core.os.bundleOf
import androidx.core.text.parseAsHtml
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.gms.common.api.ResolvableApiException
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentPoiDetailBinding
import sk.callevia.app.ui.fragment.viewmodel.PoiDetailFragmentViewModel
import sk.callevia.app.ui.fragment.viewmodel.PoiDetailFragmentViewModel.State
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.getGalleryUris
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.MyFusedLocation
import sk.callevia.common.ui.util.PermissionUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import java.lang.ref.WeakReference

class PoiDetailFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {
        /**
         * 40000 ms is 40 seconds; timeoutCallback runs after this unless OnLocation removes it
         * first.
         */
        private const val LOCATION_TIMEOUT_MILLIS = 40000L

        private const val EXTRA_POI = "sk.callevia.app.ExtraPoi"
        private const val EXTRA_MINI_POI_ID = "sk.callevia.app.ExtraMiniPoiId"
        private const val EXTRA_SAVE_POI = "sk.callevia.app.ExtraSavePoi"

        @JvmStatic
        fun newInstance(poi: Poi, miniPoiId: Int = -1, save: Boolean = false): PoiDetailFragment {
            return PoiDetailFragment().apply {
                arguments =
                    bundleOf(EXTRA_POI to poi, EXTRA_MINI_POI_ID to miniPoiId, EXTRA_SAVE_POI to save)
            }
        }
    }

    private var _binding: FragmentPoiDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The factory is built lazily on first access, which happens in onCreate, so the arguments set
     * by newInstance must already be present.
     */
    private val viewModel: PoiDetailFragmentViewModel by viewModels {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getSerializable(EXTRA_POI) as Poi,
            arguments?.getInt(EXTRA_MINI_POI_ID) ?: -1,
            arguments?.getBoolean(EXTRA_SAVE_POI, false) ?: false
        )
    }
    /**
     * Kept on the fragment rather than the view so the scroll position survives view destruction;
     * it is 0 for the first view.
     */
    private var lastScrollYPos: Int = 0

    private var myFusedLocation: MyFusedLocation? = null

    /**
     * Registered at construction because result launchers must exist before the fragment starts.
     * If permission is denied but a rationale may still be shown, nothing happens, so a later
     * attempt can explain the request.
     */
    private val locationPermissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, @JvmSuppressWildcards Boolean> ->
            if (PermissionUtils.isLocationGranted(permissions)) {
                retrieveLocation()
            } else if (!PermissionUtils.shouldShowLocationPermissionRationale(this)) {
                showLocationServiceRequiredState()
            }
        }

    /**
     * Launched with the resolution of a ResolvableApiException; if the user accepts the settings
     * change, the location attempt is retried.
     */
    private val gpsSettingsResolution =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                retrieveLocation()
            } else {
                showLocationServiceRequiredState()
            }
        }

    private val miniPoisAdapter: TeaserAdapterBigVertical<PoiMini> by TeaserAdaptersBigVerticalLazy(
        PoiMini::class.java
    )

    /**
     * Main-looper handler, so the timeout and location callbacks both touch the view model on the
     * UI thread.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Used as the token for postDelayed, so removeCallbacksAndMessages(timeoutToken) removes only
     * the timeout posts; the same instance is given to OnLocation.
     */
    private val timeoutToken: String = "timeout-token"

    // Gives up waiting for a location fix once the timeout elapses.
    private val timeoutCallback: Runnable = Runnable {
        // Stops the pending request so a fix arriving after the error cannot still trigger a save.
        myFusedLocation?.clearRequests()

        viewModel.setState(
            State(false, R.string.message_location_could_not_be_retrieved, R.color.red)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lives for the whole fragment, not just the view, so a request keeps running across view
        // recreation until onDestroy clears it.
        myFusedLocation = MyFusedLocation(requireContext())
        
        // Reports a visit with the class's simple name each time onCreate runs, and only when the
        // argument really is a Poi with an id.
        arguments?.getSerializable(EXTRA_POI)?.let { poi -> (poi as? Poi)?.id?.let { poiId -> viewModel.visitPoi(javaClass.simpleName, poiId) } }
        miniPoisAdapter.setShowVotes(false)
        miniPoisAdapter.setLoaderEnabled(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPoiDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initLoader()
        initContent()
        initState()

        // Messages from the view model are shown as snackbars on the root view, tied to the view
        // lifecycle.
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)

        binding.fragmentPoiDetailScrollView.scrollY = lastScrollYPos

        // The saved check stops a recreated view from starting a second save after one has already
        // succeeded.
        if (viewModel.save && AppPreferences.isUserLoggedIn(requireContext()) && !viewModel.saved)
            requestCurrentLocation()
    }

    override fun onDestroyView() {
        // Captured before the binding is released, because the binding cannot be read after it is
        // set to null.
        lastScrollYPos = binding.fragmentPoiDetailScrollView.scrollY
        // The adapter outlives the view, so detaching it lets the old RecyclerView be released.
        binding.fragmentPoiDetailMiniPoisRecycler.adapter = null
        _binding = null

        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels a pending timeout so it cannot fire after the fragment is destroyed.
        timeoutHandler.removeCallbacksAndMessages(timeoutToken)
        myFusedLocation?.clearRequests()
        myFusedLocation = null
        super.onDestroy()
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // Returns true for every item, so all menu clicks are consumed even when only the "what is
        // POI" item acts.
        binding.toolbar.setOnMenuItemClickListener { menu: MenuItem ->
            if (menu.itemId == R.id.menu_what_is_poi) {
                replaceFragment(PoiWhatIsItFragment.newInstance())
            }
            true
        }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { binding.fragmentPoiDetailLoader.setLoading(it) }
    }

    private fun initContent() {
        setupSlideshow(viewModel.poi)
        setupPoi(viewModel.poi)
        setupMiniPoi(viewModel.poi)
        setupKnowledgePoiGame(viewModel.poi)
        setupTitle(viewModel.poi)
        setupLocationInfo(viewModel.poi)
        setupPerex(viewModel.poi)
        setupShowMore(viewModel.poi)
    }

    private fun initState() {
        viewModel.state.observe(viewLifecycleOwner) { state: State? ->
            if (state == null) {
                binding.fragmentPoiDetailState.visibility = View.GONE
                binding.fragmentPoiDetailStateLoader.visibility = View.GONE
                binding.fragmentPoiDetailStateText.text = null
            } else {
                binding.fragmentPoiDetailState.visibility = View.VISIBLE
                binding.fragmentPoiDetailStateText.text = getString(state.message)
                binding.fragmentPoiDetailStateLoader.visibility =
                    if (state.isLoading) View.VISIBLE else View.GONE
                // The banner background is tinted with the state's color resource, for example red
                // for errors and green while saving.
                binding.fragmentPoiDetailState.backgroundTintList =
                    ContextCompat.getColorStateList(
                        binding.fragmentPoiDetailState.context,
                        state.color
                    )
            }
        }
    }

    private fun setupSlideshow(poi: Poi) {
        binding.fragmentPoiDetailSlideshow.clearImages()

        // The first non-null part wins, in the order place, event, track, caravan; for example, a
        // Poi carrying both an event and a track uses the event photos.
        val imageUrls = when {
            poi.place != null -> poi.place?.photos?.getGalleryUris()
            poi.event != null -> poi.event?.photos?.getGalleryUris()
            poi.track != null -> poi.track?.photos?.getGalleryUris()
            poi.caravan != null -> poi.caravan?.photos?.getGalleryUris()
            else -> null
        }

        // A null or empty gallery falls back to one local drawable, so the slideshow never ends up
        // empty.
        if (imageUrls.isNullOrEmpty()) {
            val image = ContextCompat.getDrawable(requireContext(), R.drawable.image_fallback)!!
            binding.fragmentPoiDetailSlideshow.addImage(image)
        } else {
            binding.fragmentPoiDetailSlideshow.addImages(imageUrls)
        }
    }

    private fun setupPoi(poi: Poi) {
        // A teaserPoiNumber of 0 means no number, so the badge is hidden.
        if (poi.teaserPoiNumber != 0) {
            binding.fragmentPoiDetailPoi.number = poi.teaserPoiNumber
            binding.fragmentPoiDetailPoi.sign = poi.teaserPoiSign
            binding.fragmentPoiDetailPoi.visibility = View.VISIBLE
        } else {
            binding.fragmentPoiDetailPoi.visibility = View.GONE
        }
    }

    private fun setupMiniPoi(poi: Poi) {
        // The adapter is attached before the context check, so a detached fragment gets the
        // adapter but no data.
        binding.fragmentPoiDetailMiniPoisRecycler.adapter = miniPoisAdapter

        val context = context ?: return
        val miniPois = poi.poiMinis ?: emptyList()
        miniPoisAdapter.setData(miniPois)

        binding.fragmentPoiDetailMiniPoisTitle.text =
            context.getString(R.string.title_mini_pois_count, miniPois.size)
        binding.fragmentPoiDetailMiniPoisTitle.isVisible = miniPois.isNotEmpty()
        binding.fragmentPoiDetailMiniPoisRecycler.isVisible = miniPois.isNotEmpty()
        // Play is shown only if at least one mini POI has both latitude and longitude.
        binding.fragmentPoiDetailMiniPoisPlay.isVisible =
            miniPois.any { mp -> mp.latitude != null && mp.longitude != null }
        binding.fragmentPoiDetailMiniPoisPlay.setOnClickListener { view -> AppIntentUtils.searchMiniPoi(view.context, poi) }
    }

    private fun setupKnowledgePoiGame(poi: Poi) {
        val gameBlocks = poi.gameBlocks

        // The game button is hidden when the Poi has no game blocks.
        binding.fragmentPoiDetailKnowledgePoiGame.isVisible = gameBlocks.isNotEmpty()
        binding.fragmentPoiDetailKnowledgePoiGame.setOnClickListener { view ->
            IntentUtils.openPoiGame(
                view.context,
                gameBlocks
            )
        }
    }

    private fun setupTitle(poi: Poi) {
        val miniPoi = viewModel.miniPoi
        // A mini POI's name replaces the parent title; HTML is parsed and flattened to plain text.
        if (miniPoi != null) {
            binding.fragmentPoiDetailTitle.text =
                miniPoi.name?.parseAsHtml()?.toString()
        } else {
            val title = when {
                poi.place != null -> poi.place?.nameWithStars
                poi.event != null -> poi.event?.name?.parseAsHtml()?.toString()
                poi.track != null -> poi.track?.name?.parseAsHtml()?.toString()
                poi.caravan != null -> poi.caravan?.nameWithStars
                else -> null
            }
            binding.fragmentPoiDetailTitle.text = title
        }
    }

    private fun setupLocationInfo(poi: Poi) {
        val context = requireContext()

        // There is no track branch here, so a track-only Poi gets null and the location line is
        // hidden.
        val location = when {
            poi.place != null -> poi.place?.getFullLocation(context)
            poi.event != null -> poi.event?.getFullLocation(context)
            poi.caravan != null -> poi.caravan?.getFullLocation(context)
            else -> null
        }
        binding.fragmentPoiDetailLocation.text = location
        binding.fragmentPoiDetailLocation.isVisible = !location.isNullOrBlank()
    }

    private fun setupPerex(poi: Poi) {
        val miniPoi = viewModel.miniPoi
        if (miniPoi != null) {
            // Unlike the other branches, the parsed Spanned is kept without toString, so its
            // styling is preserved.
            binding.fragmentPoiDetailPerex.text = miniPoi.description?.parseAsHtml()
        } else {
            val perex = when {
                poi.place != null -> poi.place?.perex?.parseAsHtml()?.toString()
                poi.event != null -> poi.event?.perex?.parseAsHtml()?.toString()
                poi.track != null -> poi.track?.perex?.parseAsHtml()?.toString()
                poi.caravan != null -> poi.caravan?.perex?.parseAsHtml()?.toString()
                else -> null
            }
            binding.fragmentPoiDetailPerex.text = perex
        }
    }

    private fun setupShowMore(poi: Poi) {
        // With a mini POI the label reads "show other"; otherwise it reads "show more".
        binding.fragmentPoiDetailShowMore.text =
            if (viewModel.miniPoi != null) getString(R.string.label_show_other_lower) else getString(
                R.string.label_show_more_lower
            )
        binding.fragmentPoiDetailShowMore.setOnClickListener {
            // Uses the same precedence as the other setups but requires a non-null id; if no part
            // has one, the click does nothing.
            when {
                poi.place?.id != null -> {
                    replaceFragment(
                        PlaceDetailFragment.newInstance(
                            poi.place!!.id!!,
                            poi.place?.nameWithStars ?: ""
                        )
                    )
                }

                poi.event?.id != null -> {
                    replaceFragment(
                        EventDetailFragment.newInstance(
                            poi.event!!.id!!,
                            (poi.event?.name ?: "").parseAsHtml().toString()
                        )
                    )
                }

                poi.track?.id != null -> {
                    replaceFragment(
                        TrackDetailFragment.newInstance(
                            poi.track!!.id!!,
                            (poi.track?.name ?: "").parseAsHtml().toString()
                        )
                    )
                }

                poi.caravan?.id != null -> {
                    replaceFragment(
                        CaravanDetailFragment.newInstance(
                            poi.caravan!!.id!!,
                            poi.caravan?.nameWithStars ?: ""
                        )
                    )
                }
            }
        }
    }

    private fun requestCurrentLocation() {
        // Clears any earlier timeout before a new attempt begins.
        timeoutHandler.removeCallbacksAndMessages(timeoutToken)

        val context = context ?: return
        // Three outcomes: if permission is granted, locate at once; if a rationale is due, show a
        // dialog whose positive button launches the request; otherwise launch the system request
        // directly.
        if (PermissionUtils.isLocationGranted(context)) {
            retrieveLocation()
        } else if (PermissionUtils.shouldShowLocationPermissionRationale(this)) {
            showDialogFragment(
                AlertDialogFragment.newInstance(
                    title = getString(R.string.title_location_request),
                    message = getString(R.string.message_location_request_save_poi),
                    positiveButton = getString(R.string.button_ok),
                    negativeButton = getString(R.string.button_cancel)
                )
            )
        } else {
            locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
        }
    }

    private fun retrieveLocation() {
        // If myFusedLocation is null, no listener is attached and nothing happens.
        val locationSettingsRequest = myFusedLocation?.checkSettingsSatisfaction()
        locationSettingsRequest
            ?.addOnSuccessListener {
                // The saving banner is shown before the timeout is posted, so timeoutCallback can
                // replace it with the error state.
                viewModel.setState(State(true, R.string.label_saving_poi_ellipsis, R.color.green))
                // HandlerCompat is used so the token form of postDelayed also works on older API
                // levels.
                HandlerCompat.postDelayed(
                    timeoutHandler,
                    timeoutCallback,
                    timeoutToken,
                    LOCATION_TIMEOUT_MILLIS
                )
                // OnLocation receives the view model and handler rather than the fragment, so a
                // late callback does not reach a destroyed view.
                myFusedLocation?.requestLocation(
                    OnLocation(
                        viewModel,
                        timeoutHandler,
                        timeoutToken
                    )
                )
            }
            ?.addOnFailureListener { exception ->
                if (exception is ResolvableApiException) {
                    val request =
                        IntentSenderRequest.Builder(exception.resolution).build()
                    gpsSettingsResolution.launch(request)
                } else {
                    showLocationServiceRequiredState()
                }
            }
    }

    private fun showLocationServiceRequiredState() {
        viewModel.setState(
            State(false, R.string.message_location_required_to_save_poi, R.color.red)
        )
    }

    /**
     * Every positive click launches the permission request, whatever the dialog id or args are.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, args: Bundle?) {
        locationPermissionRequestLauncher.launch(PermissionUtils.LOCATION_PERMISSIONS)
    }

    // Keeps only weak references so a late location result does not hold on to the view model.
    private class OnLocation(
        model: PoiDetailFragmentViewModel,
        handler: Handler,
        private val token: Any
    ) : MyFusedLocation.OnLocation {

        private val viewModel: WeakReference<PoiDetailFragmentViewModel> =
            WeakReference(model)
        private val handler: WeakReference<Handler> = WeakReference(handler)

        override fun onLocation(location: Location?) {
            // Cancels the timeout first, so the timeout cannot overwrite the state set below.
            handler.get()?.removeCallbacksAndMessages(token)

            // A null fix ends in the same error state as the timeout; a real fix is handed to the
            // view model to save the POI.
            if (location == null) {
                viewModel.get()?.setState(
                    State(false, R.string.message_location_could_not_be_retrieved, R.color.red)
                )
            } else {
                viewModel.get()?.savePoi(location)
            }
        }
    }
}
