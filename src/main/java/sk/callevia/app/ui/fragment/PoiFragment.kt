/*
 * Shows three lists of Poi items (a general list, a play list and an education list) and lets the
 * user open one Poi by scanning a QR code or typing its number. The view model publishes each list
 * and its loading flag as LiveData, which onViewCreated binds to the three recyclers. A scanned or
 * typed number goes to viewModel.loadPoi, and the answer returns through loadedPoi, which opens
 * PoiDetailFragment. Tapping a list item opens the detail screen for whichever place, event, track
 * or caravan the Poi holds. The star button adds that object to favorites after a login check.
 */
package sk.callevia.app.ui.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.zxing.integration.android.IntentIntegrator
import sk.callevia.app.R
import sk.callevia.app.core.Config
import sk.callevia.app.databinding.FragmentPoiBinding
import sk.callevia.app.ui.contract.AddCaravanToFavorites
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.AddPlaceToFavorites
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.PoiFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.adapter.DoubleLineTeaserAdapter
import sk.callevia.common.ui.adapter.DoubleLineTeaserAdapterLazy
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.filter.PoisFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.fragment.dialog.SingleEditTextDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.isArCapable
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.util.PoiParser
import sk.callevia.common.util.isNullOrNotEmpty

/**
 * The two listener interfaces receive the positive click of the login alert and the confirm click
 * of the number-entry dialog.
 */
class PoiFragment : Fragment(),
    AlertDialogFragment.OnPositiveButtonClickListener,
    SingleEditTextDialogFragment.OnButtonClickListener {

    private val viewModel: PoiFragmentViewModel by viewModels()
    /**
     * This is a plain field, so it lasts as long as the fragment instance but not through process
     * death. onDestroyView writes it and the end of onViewCreated reads it back.
     */
    private var lastScrollYPos = 0

    /**
     * The adapters belong to the fragment, not to its view. Their listeners are set once in
     * onCreate and survive view recreation, and onDestroyView detaches them from the recyclers.
     */
    private val poisAdapter: DoubleLineTeaserAdapter<Poi> by DoubleLineTeaserAdapterLazy(Poi::class.java)
    private val playPoisAdapter: TeaserAdapter<Poi> by TeaserAdapterLazy(Poi::class.java)
    private val educationPoisAdapter: TeaserAdapter<Poi> by TeaserAdapterLazy(Poi::class.java)

    /**
     * Activity Result launchers must be registered before the fragment is created, hence property
     * initializers. Their result callbacks are empty, so any outcome is ignored here.
     */
    private val addPlaceToFavoritesLauncher = registerForActivityResult(AddPlaceToFavorites()) { }
    private val addEventToFavoritesLauncher = registerForActivityResult(AddEventToFavorites()) { }
    private val addTrackToFavoritesLauncher = registerForActivityResult(AddTrackToFavorites()) { }
    private val addCaravanToFavoritesLauncher = registerForActivityResult(AddCaravanToFavorites()) { }

    private val signInLauncher = registerForActivityResult(SignIn()) { }

    /**
     * A missing context means the fragment is no longer attached, so the result is dropped. A
     * result other than RESULT_OK, such as a cancelled scan, does nothing.
     */
    private val scanQrLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val context = this.context ?: return@registerForActivityResult
        if (result.resultCode == Activity.RESULT_OK) {
            val qrCode = IntentIntegrator.parseActivityResult(result.resultCode, result.data).contents
            if (qrCode == null) {
                viewModel.showError(R.string.message_invalid_qr_code)
                return@registerForActivityResult
            }

            val parser = PoiParser(qrCode)
            // The code treats a poi value of -1 as a code that could not be parsed.
            if (parser.poi == -1) {
                viewModel.showError(R.string.message_invalid_qr_code)
                return@registerForActivityResult
            }

            // Numbers listed in Config.POI.ONLY_WEB are not loaded in the app. The raw scanned
            // text is opened in a viewer only if it matches WEB_URL, with its query string
            // removed.
            if (Config.POI.ONLY_WEB.contains(parser.poi)) {
                // Open in web
                if (Patterns.WEB_URL.matcher(parser.raw).matches()) {
                    val uri = Uri.parse(parser.raw).buildUpon().clearQuery().build()
                    IntentUtils.view(context, uri)
                } else {
                    viewModel.showError(R.string.message_invalid_qr_code)
                }
                return@registerForActivityResult
            }

            // The loaded result is delivered through loadedPoi, so navigation happens in that
            // observer, not here.
            viewModel.loadPoi(parser.poi, parser.miniPoi, true)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = PoiFragment()
    }

    private var _binding: FragmentPoiBinding? = null
    /**
     * The getter throws outside the window between onCreateView and onDestroyView, so callbacks
     * that can fire later must not touch binding.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        poisAdapter.setOnItemClickListener { onPoiClickListener(it) }
        poisAdapter.setOnFavoriteClickListener { onFavoritePoiClickListener(it) }
        // If a Poi has no distance, the formatter returns null for that item.
        poisAdapter.setSubtitleEndFormatter { poi, context ->
            poi.distance?.let {
                MapUtils.formatDistance(context, it)
            }
        }
        playPoisAdapter.setOnItemClickListener { onPoiClickListener(it) }
        playPoisAdapter.setOnFavoriteClickListener { onFavoritePoiClickListener(it) }
        educationPoisAdapter.setOnItemClickListener { onPoiClickListener(it) }
        educationPoisAdapter.setOnFavoriteClickListener { onFavoritePoiClickListener(it) }

        // Because onCreate runs once per instance, this reports the class simple name once even if
        // the view is rebuilt several times.
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        _binding = FragmentPoiBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // True is returned for every item, including ids handled by neither branch.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_search -> context?.let { AppIntentUtils.search(it) }
                R.id.menu_ar -> context?.let { AppIntentUtils.openPoisAr(it) }
            }
            true
        }

        // On devices without AR capability, the AR menu item is both disabled and hidden.
        binding.toolbar.menu?.let { menu ->
            val context = requireContext()
            val isArCapable = context.isArCapable()
            val menuArItem = menu.findItem(R.id.menu_ar)
            menuArItem?.isEnabled = isArCapable
            menuArItem?.isVisible = isArCapable
        }

        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)

        binding.fragmentPoiRecycler.adapter = poisAdapter
        binding.fragmentPlayPoiRecycler.adapter = playPoisAdapter
        binding.fragmentEducationPoiRecycler.adapter = educationPoisAdapter

        // A null list is passed to the adapter as an empty list. isNullOrNotEmpty then chooses
        // between showing the recycler and showing its message.
        viewModel.poisData.observe(viewLifecycleOwner) { data ->
            poisAdapter.setData(data ?: listOf(), true)
            if (data.isNullOrNotEmpty()) {
                binding.fragmentPoiRecycler.showRecycler()
            } else {
                binding.fragmentPoiRecycler.showMessage()
            }
        }
        viewModel.playPoisData.observe(viewLifecycleOwner) { data ->
            playPoisAdapter.setData(data ?: listOf(), true)
            if (data.isNullOrNotEmpty()) {
                binding.fragmentPlayPoiRecycler.showRecycler()
            } else {
                binding.fragmentPlayPoiRecycler.showMessage()
            }
        }
        viewModel.educationPoisData.observe(viewLifecycleOwner) { data ->
            educationPoisAdapter.setData(data ?: listOf(), true)
            if (data.isNullOrNotEmpty()) {
                binding.fragmentEducationPoiRecycler.showRecycler()
            } else {
                binding.fragmentEducationPoiRecycler.showMessage()
            }
        }

        viewModel.poisLoader.observe(viewLifecycleOwner) { binding.fragmentPoiRecycler.setLoading(it) }
        viewModel.playPoisLoader.observe(viewLifecycleOwner) { binding.fragmentPlayPoiRecycler.setLoading(it) }
        viewModel.educationPoisLoader.observe(viewLifecycleOwner) { binding.fragmentEducationPoiRecycler.setLoading(it) }
        viewModel.loader.observe(viewLifecycleOwner) { binding.fragmentPoiLoader.setLoading(it) }

        // Navigation happens only when once is non-null. The triple's first, second and third
        // values go to PoiDetailFragment.newInstance in that order.
        viewModel.loadedPoi.observe(viewLifecycleOwner) { it.once?.let {
            replaceFragment(PoiDetailFragment.newInstance(it.first, it.second, it.third))
        }}

        binding.fragmentPoiScanButton.setOnClickListener {
            // The launcher runs the ZXing scan intent, so the result reaches scanQrLauncher and
            // not onActivityResult.
            scanQrLauncher.launch(IntentIntegrator.forSupportFragment(this).createScanIntent())
        }
        binding.fragmentPoiEnterButton.setOnClickListener {
            // Input is limited to digits and 10 characters. The confirmed text arrives in
            // onDialogSingleEditTextConfirmClick.
            val dialog = SingleEditTextDialogFragment.newInstance(
                title = getString(R.string.title_enter_poi_number),
                hint = getString(R.string.label_number),
                inputType = InputType.TYPE_CLASS_NUMBER,
                maxLength = 10
            )
            showDialogFragment(dialog)
        }

        val context = requireContext()
        // Only the visible state is set here. On devices without AR the button keeps the
        // visibility it has in the layout.
        if (context.isArCapable()) {
            binding.fragmentPoiAr.isVisible = true
            binding.fragmentPoiAr.setOnClickListener {
                this@PoiFragment.context?.let { AppIntentUtils.openPoisAr(it) }
            }
        }
        binding.fragmentPoiWhatButton.setOnClickListener {
            replaceFragment(PoiWhatIsItFragment.newInstance())
        }
        binding.fragmentPoiShowMore.setOnClickListener {
            // viewModel.locality must already have a value when this is tapped, because !! throws
            // otherwise. The filter passes its id, name and coordinates to PoisListFragment.
            val locality = viewModel.locality.value!!
            val filter = PoisFilter(
                locality.id,
                locality.name,
                locality.latitude,
                locality.longitude,
            )
            replaceFragment(PoisListFragment.newInstance(filter = filter))
        }
        // The filter is the same as the general list's, plus hasMiniPoi, and the list screen gets
        // the play title.
        binding.fragmentPlayPoiShowMore.setOnClickListener {
            val locality = viewModel.locality.value!!
            val filter = PoisFilter(
                locality.id,
                locality.name,
                locality.latitude,
                locality.longitude,
                hasMiniPoi = true
            )
            replaceFragment(PoisListFragment.newInstance(it.context.getString(R.string.title_play_pois), filter))
        }
        binding.fragmentEducationPoiShowMore.setOnClickListener {
            val locality = viewModel.locality.value!!
            // The filter is the same as the general list's, plus hasPoiGame, and the list screen
            // gets the education title.
            val filter = PoisFilter(
                locality.id,
                locality.name,
                locality.latitude,
                locality.longitude,
                hasPoiGame = true
            )
            replaceFragment(PoisListFragment.newInstance(it.context.getString(R.string.title_education_pois), filter))
        }

        // Scroll view position restore handling
        binding.fragmentPoiScrollView.scrollY = lastScrollYPos
        // When a nonzero scroll position is restored, the app bar collapses so that it matches the
        // scrolled content. At 0 it keeps its default state.
        if (lastScrollYPos != 0) {
            binding.fragmentPoiAppbar.setExpanded(false)
        }
    }

    override fun onDestroyView() {
        // This must run before _binding is nulled, because binding throws afterwards. The adapters
        // outlive the view, so clearing them lets the old RecyclerViews be released.
        lastScrollYPos = binding.fragmentPoiScrollView.scrollY
        binding.fragmentPoiRecycler.adapter = null
        binding.fragmentPlayPoiRecycler.adapter = null
        binding.fragmentEducationPoiRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * The first object with a non-null id decides the destination, checked in the order place,
     * event, track, caravan. A Poi with none of them does nothing. Event and track names are
     * HTML-decoded to plain text, while place and caravan use nameWithStars.
     */
    private fun onPoiClickListener(poi: Poi) {
        if (poi.place?.id != null) {
            val title = poi.place?.nameWithStars.orEmpty()
            replaceFragment(PlaceDetailFragment.newInstance(poi.place!!.id!!, title))
        } else if (poi.event?.id != null) {
            val title = HtmlCompat.fromHtml(poi.event?.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()
            replaceFragment(EventDetailFragment.newInstance(poi.event!!.id!!, title))
        } else if (poi.track?.id != null) {
            val title = HtmlCompat.fromHtml(poi.track?.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()
            replaceFragment(TrackDetailFragment.newInstance(poi.track!!.id!!, title))
        } else if (poi.caravan?.id != null) {
            val title = poi.caravan?.nameWithStars.orEmpty()
            replaceFragment(CaravanDetailFragment.newInstance(poi.caravan!!.id!!, title))
        }
    }

    private fun onFavoritePoiClickListener(poi: Poi) {
        // Unlike onPoiClickListener, this checks that the object is non-null, not its id. The
        // message resource passed to requireLogin belongs to the login requirement.
        if (poi.place != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addPlaceToFavoritesLauncher.launch(poi.place)
            }
        } else if (poi.event != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addEventToFavoritesLauncher.launch(poi.event)
            }
        } else if (poi.track != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addTrackToFavoritesLauncher.launch(poi.track)
            }
        } else if (poi.caravan != null) {
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addCaravanToFavoritesLauncher.launch(poi.caravan)
            }
        }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, data: Bundle?) {
        // Positive clicks from any other dialog id are ignored.
        if (id == R.id.dialog_login_required) {
            signInLauncher.launch()
        }
    }

    override fun onDialogSingleEditTextConfirmClick(dialog: DialogFragment, text: String?) {
        // Worked cases: "42" calls loadPoi(42, false), and "0" gives the formatted does-not-exist
        // message with 0. Empty or null text gives the default error. "9999999999" is too large
        // for Int, so toIntOrNull returns null and it also gives the default error.
        val poi = text?.toIntOrNull()
        if (poi == null) {
            viewModel.showError()
        } else if (poi <= 0) {
            viewModel.showError(viewModel.getString(R.string.message_poi_does_not_exist, poi))
        } else {
            viewModel.loadPoi(poi, false)
        }
    }

}
