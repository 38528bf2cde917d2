/*
 * Shows the detail screen for a single Caravan record. The record comes from a view model, and the
 * id and title passed to newInstance are handed to the view model's factory. onCreate records a
 * visit and sets up the list adapters. onViewCreated then registers LiveData observers, and each
 * caravan emission rebuilds every section: slideshow, info buttons, badges, expandable attribute
 * lists, comment count and mini POIs. Relations, weather, rating, loader and title each have their
 * own observer. Three activity-result launchers handle favorites, sign-in and rating, and a
 * successful rating reloads the data. onDestroyView detaches the adapters, shuts down
 * text-to-speech, saves the scroll offset and drops the binding; onViewCreated restores that
 * offset.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import java.net.URI
import java.text.DateFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import java.util.TimeZone
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentCaravanDetailBinding
import sk.callevia.app.ui.contract.AddCaravanToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.CaravanDetailFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.replaceFragmentFrom
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.CaravanAttribute
import sk.callevia.common.data.callevia.model.OpeningHour
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.getGalleryUris
import sk.callevia.common.data.callevia.model.isOpened
import sk.callevia.common.ui.DetailInfoActivity
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.adapter.WeatherAdapter
import sk.callevia.common.ui.contract.Rate
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.fragment.ContactFragment
import sk.callevia.common.ui.fragment.OpeningHoursFragment
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.fragment.dialog.BottomSheetRatingDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.widget.Badge
import sk.callevia.common.ui.widget.ExpandableList
import sk.callevia.common.ui.widget.InfoButtons
import sk.callevia.common.util.DateUtils

/**
 * Besides being a Fragment, it implements the two dialog callbacks. onRated passes the chosen
 * score to the view model, and onAlertDialogPositiveClick starts sign-in for the login-required
 * dialog.
 */
class CaravanDetailFragment : Fragment(),
        BottomSheetRatingDialogFragment.OnRated,
        AlertDialogFragment.OnPositiveButtonClickListener {

    /**
     * Holds the view binding from onCreateView until onDestroyView, where it is set back to null
     * so the fragment does not keep the destroyed view hierarchy.
     */
    private var _binding: FragmentCaravanDetailBinding? = null
    /**
     * Non-null accessor for the binding; it may only be used while the view exists, between
     * onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Scroll offset kept in a fragment field so it survives view recreation, for example when the
     * fragment comes back from the back stack. It is written in onDestroyView and applied at the
     * end of onViewCreated. It is held only in memory and is not put in the saved-state Bundle.
     */
    private var lastScrollYPos: Int = 0

    /**
     * AndroidX requires result launchers to be registered before the fragment is created, which is
     * why they are property initializers. The result callback is empty, so the outcome of adding
     * to favorites is not handled here.
     */
    val addCaravanToFavoritesLauncher: ActivityResultLauncher<Caravan?> =
        registerForActivityResult(AddCaravanToFavorites()) {}
    /**
     * Launched from onAlertDialogPositiveClick when the login-required dialog is confirmed; its
     * result is not used.
     */
    private val signInLauncher: ActivityResultLauncher<Void?> =
        registerForActivityResult(SignIn()) {}
    /**
     * The Rate contract returns a Boolean. Only true triggers loadData, so the new rating and
     * comment count show up through the caravan and rating observers.
     */
    private val rateLauncher: ActivityResultLauncher<Rate.Request> =
        registerForActivityResult(Rate()) {
            if (it) viewModel.loadData()
        }

    /**
     * Created lazily on first access, with the factory receiving application, id and title in that
     * order. getInt with a default gives 0 and getString with a default gives an empty string when
     * the keys are missing, so the !! only fails when there is no arguments Bundle at all, meaning
     * the fragment was not built with newInstance.
     */
    private val viewModel: CaravanDetailFragmentViewModel by viewModels {
        GenericViewModelFactory(arrayOf(
            requireActivity().application,
            arguments?.getInt(EXTRA_CARAVAN_ID, 0)!!,
            arguments?.getString(EXTRA_CARAVAN_TITLE, "")!!
        ))
    }
    /**
     * Both adapters are delegated properties built by the lazy helpers for the given item class.
     * They belong to the fragment rather than the view, so they outlive a destroyed view and are
     * detached from their RecyclerViews in onDestroyView.
     */
    private val miniPoisAdapter by TeaserAdaptersBigVerticalLazy(PoiMini::class.java)
    private val relationsAdapter by TeaserAdapterLazy(TeaserItem::class.java)
    /**
     * Plain fragment-scoped adapter; initWeather attaches it and the weather observer replaces its
     * data.
     */
    private val weatherAdapter = WeatherAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The id defaults to 0 when the key is absent, and 0 is treated as "no caravan", so no
        // visit is recorded. Because this runs in onCreate, a view rebuilt from the back stack
        // does not record a second visit.
        arguments?.getInt(EXTRA_CARAVAN_ID, 0)?.also { caravanId ->
            if (caravanId != 0) viewModel.visitCaravan(javaClass.simpleName, caravanId)
        }

        // A tap on any mini POI item opens the full mini POI screen; the clicked item is not used.
        miniPoisAdapter.setOnItemClickListener {
            navigateToMiniPois()
        }
        // Votes and the loading row are switched off for the embedded mini POI list, which always
        // receives its complete data in one setData call from setupMiniPois.
        miniPoisAdapter.setShowVotes(false)
        miniPoisAdapter.setLoaderEnabled(false)

        // The clicked relation item goes to replaceFragmentFrom, which picks the destination for
        // that item.
        relationsAdapter.setOnItemClickListener {
            replaceFragmentFrom(it)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = FragmentCaravanDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Every observer uses viewLifecycleOwner, so it is removed with the view and registered again
     * on the next onViewCreated. The scroll offset is applied after all the init calls.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initTextToSpeech()
        initToolbar()
        initLoader()
        initContent()
        initRating()
        initRelations()
        initWeather()
        // Messages posted by the view model are shown as snackbars anchored to the root view, for
        // as long as the view lifecycle is active.
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        binding.fragmentCaravanDetailScrollView.scrollY = lastScrollYPos
    }

    override fun onPause() {
        // Speech stops when the fragment leaves the foreground. The engine stays alive until
        // shutdown in onDestroyView.
        binding.fragmentCaravanDetailTts.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        // The scroll offset must be read before _binding is cleared below, otherwise the scroll
        // view is no longer reachable.
        lastScrollYPos = binding.fragmentCaravanDetailScrollView.scrollY
        // The adapters outlive the view, so detaching them here stops them holding on to the
        // destroyed RecyclerViews. initContent, initRelations and initWeather attach them again.
        binding.fragmentCaravanDetailWeather.adapter = null
        binding.fragmentCaravanDetailMiniPoisRecycler.adapter = null
        binding.fragmentCaravanDetailRelationsList.adapter = null
        // Releases the speech engine; initTextToSpeech creates a new one when the view is rebuilt.
        binding.fragmentCaravanDetailTts.shutdown()
        _binding = null
        super.onDestroyView()
    }

    private fun initTextToSpeech() {
        // The read-aloud control becomes visible only when engine initialisation reports SUCCESS.
        // Any other status leaves its visibility as it is.
        binding.fragmentCaravanDetailTts.initTextToSpeech { status ->
            if (status == TextToSpeech.SUCCESS)
                binding.fragmentCaravanDetailTts.visibility = View.VISIBLE
        }
    }

    private fun initToolbar() {
        // Both menu actions need the caravan to be loaded already; a tap before the first emission
        // does nothing. The listener returns true for every item id, so every click counts as
        // handled.
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_favorite -> {
                    viewModel.caravan.value?.let { caravan ->
                        context?.apply {
                            // requireLogin receives the message resource and a closure from
                            // addToFavoritesAction. The favorites launcher therefore starts only
                            // when requireLogin invokes that closure.
                            requireLogin(
                                R.string.message_login_required_to_add_to_favorites,
                                addToFavoritesAction(caravan)
                            )
                        }

                    }
                }
                R.id.menu_share -> {
                    // Sharing happens only when the caravan has a public URI for this context;
                    // when getPublicUri returns null the tap does nothing.
                    viewModel.caravan.value?.let { caravan ->
                        context?.also { context ->
                            caravan.getPublicUri(context)?.also { uri ->
                                IntentUtils.shareUrl(context, uri.toString())
                            }
                        }
                    }
                }
            }
            return@setOnMenuItemClickListener true
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The toolbar title follows the view model's title LiveData instead of being set once, so
        // it changes whenever the title is emitted again.
        viewModel.title.observe(viewLifecycleOwner, toolbarTitleObserver(binding.toolbar))
    }

    private fun initLoader() {
        // Each loader emission switches the loading indicator on or off.
        viewModel.loader.observe(viewLifecycleOwner) { loader ->
            binding.fragmentCaravanDetailLoader.setLoading(loader)
        }
    }

    private fun initContent() {
        // Fixes the button style before setupInfoButtons adds the buttons on each caravan
        // emission.
        binding.fragmentCaravanDetailInfoButtons.setLayout(InfoButtons.ViewLayout.CIRCLE)
        binding.fragmentCaravanDetailMiniPoisRecycler.adapter = miniPoisAdapter
        // Runs a mini POI search for the caravan's POI, with the POI as the receiver of run.
        // Without a loaded caravan or POI the tap does nothing.
        binding.fragmentCaravanDetailMiniPoisPlay.setOnClickListener {
            viewModel.caravan.value?.poi?.run {
                AppIntentUtils.searchMiniPoi(it.context, this)
            }
        }
        // Tapping the POI badge goes through the same rule as the mini POI list items:
        // navigateToMiniPois does nothing unless the POI has mini POIs.
        binding.fragmentCaravanDetailPoi.setOnClickListener {
            navigateToMiniPois()
        }
        // The observer runs on every emission, so every setup method resets its views first, or
        // replaces their whole content, instead of appending. A null emission is ignored and
        // leaves the previous content on screen.
        viewModel.caravan.observe(viewLifecycleOwner) { caravan ->
            caravan ?: return@observe
            setupSlideshow(caravan)
            setupPoi(caravan)
            setupTitle(caravan)
            setupDistance(caravan)
            setupInfoButtons(caravan)
            setupLocationInfo(caravan)
            setupPerex(caravan)
            setupShowMore(caravan)
            setupBadges(caravan)
            setupAttributes(caravan)
            setupComment(caravan)
            setupMiniPois(caravan.miniPois)
        }
    }

    private fun initRating() {
        // The click listener is set again on every rating emission. The dialog title is built at
        // click time from whatever caravan is then loaded.
        viewModel.rating.observe(viewLifecycleOwner) { rating ->
            binding.fragmentCaravanDetailRating.setRating(rating.rating)
            // The vote count comes from the same rating object as the star value above, so the two
            // always match one emission.
            binding.fragmentCaravanDetailRating.setVotes(rating.votes)
            binding.fragmentCaravanDetailRating.setOnClickListener {
                val title = getString(R.string.label_rate_of, viewModel.caravan.value?.nameWithStars)
                // The chosen score comes back through onRated, which forwards it to
                // viewModel.rate.
                showDialogFragment(BottomSheetRatingDialogFragment.newInstance(title))
            }
        }
    }

    private fun initRelations() {
        // Chip changes replace the whole list, so the list is given a fixed size and no item
        // animator, and swaps happen without change animations.
        binding.fragmentCaravanDetailRelationsList.adapter = relationsAdapter
        binding.fragmentCaravanDetailRelationsList.setHasFixedSize(true)
        binding.fragmentCaravanDetailRelationsList.itemAnimator = null
        // Each checked chip loads its list into the shared adapter, with a null list becoming
        // empty. The !! expects relations to have a value whenever a chip is checked. When nothing
        // is checked (View.NO_ID), no branch matches and the adapter keeps its current data.
        binding.fragmentCaravanDetailRelationsTypesChips
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.fragment_caravan_detail_relations_types_places ->
                        relationsAdapter.setData(viewModel.relations.value!!.places ?: emptyList())
                    R.id.fragment_caravan_detail_relations_types_events ->
                        relationsAdapter.setData(viewModel.relations.value!!.events ?: emptyList())
                    R.id.fragment_caravan_detail_relations_types_caravans ->
                        relationsAdapter.setData(viewModel.relations.value!!.caravans ?: emptyList())
                    R.id.fragment_caravan_detail_relations_types_articles ->
                        relationsAdapter.setData(viewModel.relations.value!!.articles ?: emptyList())
                }
            }
        // The title, list and chip row appear only when hasAny is true. Each chip is shown only
        // when its own list is non-empty, so empty categories cannot be chosen.
        viewModel.relations.observe(viewLifecycleOwner) { relations ->
            binding.fragmentCaravanDetailRelationsTitle.visibility =
                if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentCaravanDetailRelationsList.visibility =
                if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentCaravanDetailRelationsTypes.visibility =
                if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentCaravanDetailRelationsTypesPlaces.visibility =
                if (!relations.places.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.fragmentCaravanDetailRelationsTypesEvents.visibility =
                if (!relations.events.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.fragmentCaravanDetailRelationsTypesCaravans.visibility =
                if (!relations.caravans.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.fragmentCaravanDetailRelationsTypesArticles.visibility =
                if (!relations.articles.isNullOrEmpty()) View.VISIBLE else View.GONE
            // Checks the first non-empty category in the order places, events, caravans, articles,
            // and that triggers the chip listener above to fill the adapter. Example: no places
            // and two events gives the events chip checked and those two events shown. When every
            // list is empty, nothing is checked here.
            binding.fragmentCaravanDetailRelationsTypesChips.apply {
                when {
                    !relations.places.isNullOrEmpty() -> {
                        check(R.id.fragment_caravan_detail_relations_types_places)
                    }
                    !relations.events.isNullOrEmpty() -> {
                        check(R.id.fragment_caravan_detail_relations_types_events)
                    }
                    !relations.caravans.isNullOrEmpty() -> {
                        check(R.id.fragment_caravan_detail_relations_types_caravans)
                    }
                    !relations.articles.isNullOrEmpty() -> {
                        check(R.id.fragment_caravan_detail_relations_types_articles)
                    }
                }
            }
        }
    }

    private fun initWeather() {
        // The fixed-size flag assumes the RecyclerView's size does not depend on how many forecast
        // items the adapter holds.
        binding.fragmentCaravanDetailWeather.adapter = weatherAdapter
        binding.fragmentCaravanDetailWeather.setHasFixedSize(true)
        viewModel.weatherData.observe(viewLifecycleOwner) { data ->
            val title = data?.name?.let {
                getString(R.string.title_forecast_village, it)
            } ?: getString(R.string.title_forecast)
            binding.fragmentCaravanDetailWeatherTitle.text = title
            // A null data object or forecast clears the adapter, so a forecast from an earlier
            // emission is not left behind.
            weatherAdapter.setData(data?.forecast ?: emptyList())
            // The title and list share one visibility. Example: data with a name but an empty
            // forecast hides both, even though the title text was updated.
            val visibility = if (!data?.forecast.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.fragmentCaravanDetailWeatherTitle.visibility = visibility
            binding.fragmentCaravanDetailWeather.visibility = visibility
        }
    }

    private fun setupSlideshow(caravan: Caravan) {
        // Images are cleared first because this runs on every caravan emission. Otherwise each
        // reload would add the gallery again.
        binding.fragmentCaravanDetailSlideshow.clearImages()
        caravan.photos
            ?.getGalleryUris()
            .also {
                // The value given to also may be null when photos is null. A null or empty gallery
                // falls back to a single placeholder drawable, so the slideshow is never empty.
                if (!it.isNullOrEmpty()) {
                    binding.fragmentCaravanDetailSlideshow.addImages(it)
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.image_fallback)!!.also {
                        binding.fragmentCaravanDetailSlideshow.addImage(it)
                    }
                }
            }
    }

    private fun setupPoi(caravan: Caravan) {
        // A POI number of 0 means no POI to show and hides the badge. Any other number is shown
        // together with the sign.
        if (caravan.teaserPoiNumber != 0) {
            binding.fragmentCaravanDetailPoi.number = caravan.teaserPoiNumber
            binding.fragmentCaravanDetailPoi.sign = caravan.teaserPoiSign
            binding.fragmentCaravanDetailPoi.visibility = View.VISIBLE
        } else {
            binding.fragmentCaravanDetailPoi.visibility = View.GONE
        }
    }

    private fun setupTitle(caravan: Caravan) {
        binding.fragmentCaravanDetailTitle.text = caravan.nameWithStars
    }

    private fun setupDistance(caravan: Caravan) {
        // Distance is shown only when the stored locality has both coordinates non-zero, so a
        // locality at exactly latitude 0 or longitude 0 counts as unset. When the caravan has no
        // coordinates, return@also leaves the existing distance text unchanged.
        viewModel.locality.value!!.also { locality ->
            context?.also { context ->
                if (locality.latitude != 0.0 && locality.longitude != 0.0) {
                    if (caravan.latitude == null || caravan.longitude == null) return@also
                    // MapUtils formats the distance between the caravan's coordinates and the
                    // locality's coordinates, in that argument order.
                    binding.fragmentCaravanDetailDistance.text = MapUtils.formatDistance(
                        context,
                        caravan.latitude!!,
                        caravan.longitude!!,
                        locality.latitude,
                        locality.longitude
                    )
                }
            }
        }
    }

    private fun setupInfoButtons(caravan: Caravan) {
        // The buttons are rebuilt from scratch in a fixed order: opening hours, contact, nearby,
        // navigate, gallery. The opened or closed label is worked out once at bind time, so it
        // changes only on the next caravan emission.
        binding.fragmentCaravanDetailInfoButtons.clearButtons()
        if (!caravan.openingHours.isNullOrEmpty()) {
            binding.fragmentCaravanDetailInfoButtons.addButton(
                R.id.button_opening_hours,
                if (caravan.openingHours!!.isOpened()) R.string.label_opened else R.string.label_closed,
                R.drawable.ic_outline_schedule_24
            )
        }
        // The contact button depends only on a non-null name. The contact screen fills any missing
        // address or link with empty strings.
        if (caravan.name != null) {
            binding.fragmentCaravanDetailInfoButtons.addButton(
                R.id.button_contact,
                R.string.label_contact,
                R.drawable.ic_outline_mail_24
            )
        }
        // Navigate needs only coordinates, while nearby also needs an id, because that id is
        // excluded from the nearby results.
        if (caravan.latitude != null && caravan.longitude != null) {
            if (caravan.id != null) {
                binding.fragmentCaravanDetailInfoButtons.addButton(
                    R.id.button_nearby,
                    R.string.label_nearby,
                    R.drawable.ic_outline_location_on_24
                )
            }
            binding.fragmentCaravanDetailInfoButtons.addButton(
                R.id.button_navigate,
                R.string.label_navigate,
                R.drawable.ic_outline_directions_car_24
            )
        }
        // The gallery button uses the full-resolution URIs, not the slideshow's gallery URIs, so
        // it can be missing while the slideshow still has photos.
        if (caravan.fullResPhotoUris.isNotEmpty()) {
            binding.fragmentCaravanDetailInfoButtons.addButton(
                R.id.button_gallery,
                R.string.label_gallery,
                R.drawable.ic_outline_image_24
            )
        }
        // The listener is replaced on every bind and captures this caravan instance. Each !! in
        // the branches below relies on the same condition that added that button above.
        binding.fragmentCaravanDetailInfoButtons.setOnItemClickListener {
            val context = context ?: return@setOnItemClickListener
            when (it.id) {
                R.id.button_contact -> {
                    // Missing fields become empty strings and missing coordinates become 0.0, so
                    // ContactFragment always receives non-null values.
                    val contactFragment = ContactFragment.newInstance(
                        ContactFragment.Extras(
                            name = caravan.nameWithStars!!,
                            street = caravan.address ?: "",
                            postalCode = caravan.postalCode ?: "",
                            village = caravan.village?.name ?: "",
                            district = caravan.village?.district?.name ?: "",
                            region = caravan.village?.region?.name ?: "",
                            latitude = caravan.latitude ?: 0.0,
                            longitude = caravan.longitude ?: 0.0,
                            links = ContactFragment.Extras.Links(
                                phone = caravan.phone ?: "",
                                email = caravan.email ?: "",
                                website = caravan.website ?: ""
                            )
                        )
                    )
                    replaceFragment(contactFragment)
                }
                R.id.button_nearby -> {
                    // The nearby list is centred on this caravan and limited to the Caravan type,
                    // and the set with this caravan's id keeps it out of its own results.
                    val nearbyFragment = NearbyFragment.newInstance(
                        caravan.latitude!!,
                        caravan.longitude!!,
                        Caravan::class.java,
                        setOf(caravan.id!!)
                    )
                    replaceFragment(nearbyFragment)
                }
                R.id.button_navigate -> {
                    // Opens navigation to the caravan's coordinates; the button exists only when
                    // both are non-null.
                    IntentUtils.navigateTo(
                        context,
                        caravan.latitude!!,
                        caravan.longitude!!
                    )
                }
                R.id.button_opening_hours -> {
                    val openingHoursFragment = OpeningHoursFragment.newInstance(
                        *caravan.openingHours!!.toTypedArray<OpeningHour>()
                    )
                    replaceFragment(openingHoursFragment)
                }
                R.id.button_gallery -> {
                    // The full-resolution URI list is converted to an array for the gallery
                    // intent.
                    IntentUtils.openGallery(
                        context, caravan.fullResPhotoUris.toTypedArray()
                    )
                }
            }
        }
    }

    private fun setupLocationInfo(caravan: Caravan) {
        // getFullLocation builds the text from the caravan's location data. A blank result hides
        // the location view instead of leaving an empty gap.
        caravan.getFullLocation(requireContext()).also { info ->
            binding.fragmentCaravanDetailLocation.text = info
            binding.fragmentCaravanDetailLocation.visibility =
                if (info.isNotBlank()) View.VISIBLE else View.GONE
        }
    }

    private fun setupPerex(caravan: Caravan) {
        // The perex HTML is rendered with legacy mode and flattened to plain text for display; a
        // null perex clears the text. The text-to-speech widget receives the perex string as
        // stored, without this conversion.
        binding.fragmentCaravanDetailPerex.text = caravan.perex?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)?.toString()
        }
        binding.fragmentCaravanDetailTts.text = caravan.perex
    }

    private fun setupShowMore(caravan: Caravan) {
        // The detail screen gets only blocks whose isPublished is exactly true, so null and false
        // are both left out. The extras are built at click time from the caravan captured at bind.
        binding.fragmentCaravanDetailShowMore.setOnClickListener {
            val extras = DetailInfoActivity.Extras(
                blocks = caravan.blocks?.filter {
                    it.isPublished == true
                } ?: emptyList(),
                perex = caravan.perex ?: "",
                title = caravan.nameWithStars ?: "",
                modifiedAt = caravan.modifiedAt
            )
            IntentUtils.openInfoDetail(it.context, extras)
        }
    }

    private fun setupBadges(caravan: Caravan) {
        // Old badges are removed first because this runs on every emission. addParking records
        // whether any of the five category badges was added; the isParking badge does not set it.
        binding.fragmentCaravanDetailBadges.removeBadges()
        var addParking = false
        // Each category badge opens the caravan list filtered to its category around the current
        // locality. The locality is read from the view model at click time, so it reflects any
        // later change.
        if (caravan.isCamping == true) {
            addParking = true
            binding.fragmentCaravanDetailBadges
                .addBadge(Badge.TextContent(
                    ContextCompat.getColor(requireContext(), R.color.green),
                    getString(R.string.label_campings)
                ))
                .setOnClickListener {
                    val locality = viewModel.locality.value!!
                    replaceFragment(CaravansListFragment.newInstance(
                        CaravansFilter(
                            isCamping = true,
                            localityId = locality.id,
                            localityName = locality.name,
                            latitude = locality.latitude,
                            longitude = locality.longitude
                        )
                    ))
                }
        }
        if (caravan.isStellplatz == true) {
            addParking = true
            binding.fragmentCaravanDetailBadges
                .addBadge(Badge.TextContent(
                    ContextCompat.getColor(requireContext(), R.color.blue),
                    getString(R.string.label_stellplatz)
                ))
                .setOnClickListener {
                    val locality = viewModel.locality.value!!
                    replaceFragment(CaravansListFragment.newInstance(
                        CaravansFilter(
                            isStellplatz = true,
                            localityId = locality.id,
                            localityName = locality.name,
                            latitude = locality.latitude,
                            longitude = locality.longitude
                        )
                    ))
                }
        }
        if (caravan.isShop == true) {
            addParking = true
            binding.fragmentCaravanDetailBadges
                .addBadge(Badge.TextContent(
                    ContextCompat.getColor(requireContext(), R.color.yellow),
                    getString(R.string.label_shops)
                ))
                .setOnClickListener {
                    val locality = viewModel.locality.value!!
                    replaceFragment(CaravansListFragment.newInstance(
                        CaravansFilter(
                            isShop = true,
                            localityId = locality.id,
                            localityName = locality.name,
                            latitude = locality.latitude,
                            longitude = locality.longitude
                        )
                    ))
                }
        }
        if (caravan.isRental == true) {
            addParking = true
            binding.fragmentCaravanDetailBadges
                .addBadge(Badge.TextContent(
                    ContextCompat.getColor(requireContext(), R.color.pink),
                    getString(R.string.label_rentals)
                ))
                .setOnClickListener {
                    val locality = viewModel.locality.value!!
                    replaceFragment(CaravansListFragment.newInstance(
                        CaravansFilter(
                            isRental = true,
                            localityId = locality.id,
                            localityName = locality.name,
                            latitude = locality.latitude,
                            longitude = locality.longitude
                        )
                    ))
                }
        }
        if (caravan.isService == true) {
            addParking = true
            binding.fragmentCaravanDetailBadges
                    .addBadge(Badge.TextContent(
                            ContextCompat.getColor(requireContext(), R.color.purple),
                            getString(R.string.label_services)
                    ))
                    .setOnClickListener {
                        val locality = viewModel.locality.value!!
                        replaceFragment(CaravansListFragment.newInstance(
                                CaravansFilter(
                                        isService = true,
                                        localityId = locality.id,
                                        localityName = locality.name,
                                        latitude = locality.latitude,
                                        longitude = locality.longitude
                                )
                        ))
                    }
        }
        // isParking is tested directly, not with == true, so it is used here as a non-null
        // Boolean.
        if (caravan.isParking) {
            binding.fragmentCaravanDetailBadges
                .addBadge(Badge.TextContent(
                    ContextCompat.getColor(requireContext(), R.color.teal),
                    getString(R.string.label_parkings)
                ))
                .setOnClickListener {
                    val locality = viewModel.locality.value!!
                    replaceFragment(CaravansListFragment.newInstance(
                        CaravansFilter(
                            isParking = true,
                            localityId = locality.id,
                            localityName = locality.name,
                            latitude = locality.latitude,
                            longitude = locality.longitude
                        )
                    ))
                }
        }
        // Example: isShop true, every other flag false or null and isParking false gives one
        // yellow badge, with addParking true, so the row is shown. All flags false hides the row.
        binding.fragmentCaravanDetailBadges.visibility =
            if (caravan.isParking || addParking) View.VISIBLE else View.GONE
    }

    private fun setupAttributes(caravan: Caravan) {
        setupGeneralInformation(caravan)
        // The general information list is built first, then the five per-category lists are filled
        // from the same attribute list.
        val campingAttributes: MutableList<CaravanAttribute> = ArrayList()
        val stellplatzAttributes: MutableList<CaravanAttribute> = ArrayList()
        val shopAttributes: MutableList<CaravanAttribute> = ArrayList()
        val rentalAttributes: MutableList<CaravanAttribute> = ArrayList()
        val serviceAttributes: MutableList<CaravanAttribute> = ArrayList()
        caravan.attributes?.forEach { attribute ->
            when {
                // The when picks the first matching branch. An attribute flagged both camping and
                // shop goes only to the camping and stellplatz lists, and is dropped if the
                // caravan itself is neither. It can land in both lists when the caravan is both
                // camping and stellplatz. Attributes with no flag are dropped.
                attribute.isCamping == true ||
                        attribute.isStellplatz == true -> {
                    if (caravan.isCamping == true) {
                        campingAttributes.add(attribute)
                    }
                    if (caravan.isStellplatz == true) {
                        stellplatzAttributes.add(attribute)
                    }
                }
                // Shop, rental and service attributes are collected whatever the caravan's own
                // category flags say; only the camping and stellplatz lists check them.
                attribute.isShop == true -> {
                    shopAttributes.add(attribute)
                }
                attribute.isRental == true -> {
                    rentalAttributes.add(attribute)
                }
                attribute.isService == true -> {
                    serviceAttributes.add(attribute)
                }
            }
        }
        binding.fragmentCaravanDetailCampingAttributes
            .setItems(toExpandableListItems(campingAttributes))
        // The stellplatz web link is put first only when the list already has items and the URL
        // matches WEB_URL. A null URL becomes an empty string, which does not match.
        binding.fragmentCaravanDetailStellplatzAttributes
            .setItems(toExpandableListItems(stellplatzAttributes)
            .toMutableList().apply {
                if (this.isNotEmpty()) {
                    if (Patterns.WEB_URL.matcher(caravan.stellplatzUrl ?: "").matches()) {
                        ExpandableList.LinkItem(
                            URI.create(caravan.stellplatzUrl),
                            getString(R.string.label_open_stellplatz_web_lower)
                        ).also { item ->
                            add(0, item)
                        }
                    }
                }
            })
        // Each of these three builds its section from the caravan's brands and URL plus the list
        // collected above, and each calls setItems, replacing the previous content.
        setupShopAttributes(caravan, shopAttributes)
        setupRentalAttributes(caravan, rentalAttributes)
        setupServiceAttributes(caravan, serviceAttributes)
    }

    private fun setupComment(caravan: Caravan) {
        // Counts ratings whose comment is not null or blank; a null ratings list gives 0. Example:
        // three ratings with comments "Nice", "" and null give 2.
        val count = caravan.ratings
            ?.count { !it.comment.isNullOrBlank() } ?: 0
        binding.fragmentCaravanDetailComment
            .text = getString(R.string.label_to_comment_count, count)
        binding.fragmentCaravanDetailComment.setOnClickListener {
            // Rating starts only for a caravan with an id. The user id is read from preferences at
            // click time, and a successful result reloads data through rateLauncher.
            caravan.id?.also { id ->
                rateLauncher.launch(Rate.Request(
                    referenceId = id,
                    type = caravan.javaClass,
                    title = caravan.nameWithStars ?: "",
                    userId = AppPreferences.getUser(it.context).id
                ))
            }
        }
    }

    private fun setupMiniPois(miniPois: List<PoiMini>) {
        // Without a context nothing is updated, not even the adapter. A copy of the list is given
        // to the adapter.
        val context = context ?: return
        miniPoisAdapter.setData(miniPois.toList())
        // The count title is set even when empty, but it is hidden below when there are no mini
        // POIs.
        binding.fragmentCaravanDetailMiniPoisTitle.text = context.getString(
            R.string.title_mini_pois_count, miniPois.size
        )
        binding.fragmentCaravanDetailMiniPoisTitle.visibility =
            if (miniPois.isNotEmpty()) View.VISIBLE else View.GONE
        binding.fragmentCaravanDetailMiniPoisRecycler.visibility =
            if (miniPois.isNotEmpty()) View.VISIBLE else View.GONE
        // The play button needs at least one mini POI with both coordinates. Example: three mini
        // POIs where only one has latitude and longitude still shows it.
        binding.fragmentCaravanDetailMiniPoisPlay.visibility =
            if (miniPois.any { it.latitude != null && it.longitude != null })
                View.VISIBLE else View.GONE
    }

    private fun setupGeneralInformation(caravan: Caravan) {
        // Built fresh on every call and handed over whole through setItems, so earlier rows never
        // pile up.
        val attributes = mutableListOf<ExpandableList.Item>()
        if (caravan.seasonStart != null) {
            try {
                // The start and end dates share one try block. If the end date fails to parse
                // after the start succeeded, the exception skips the add, and no season row
                // appears at all.
                val seasonStart = DateUtils.parse(caravan.seasonStart!!)
                val formatter = DateFormat.getDateInstance(
                        DateFormat.SHORT,
                        Locale.getDefault()
                )
                // Example: a start only gives one short-format date; a start and an end give
                // "start - end", both formatted in the default locale.
                val season = StringBuilder(formatter.format(seasonStart))
                if (caravan.seasonEnd != null) {
                    val seasonEnd = DateUtils.parse(caravan.seasonEnd!!)
                    season.append(" - ")
                    season.append(formatter.format(seasonEnd))
                }
                attributes.add(
                        ExpandableList.ListItem(
                                getString(R.string.label_season),
                                season.toString()
                        )
                )
            } catch (e: ParseException) {
                // not parsable value, skipping
                Log.d(TAG, "Could not parse season date")
            }
        }
        if (caravan.arrivalFrom != null) {
            try {
                // Two ways to get no row: parseTime returns null, which is skipped silently, or it
                // throws ParseException, which is logged below.
                val time = DateUtils.parseTime(
                    caravan.arrivalFrom,
                    TimeZone.getDefault()
                )
                if (time != null) {
                    val formatter = DateFormat.getTimeInstance(
                        DateFormat.SHORT,
                        Locale.getDefault()
                    )
                    attributes.add(ExpandableList.ListItem(
                        getString(R.string.label_arrival_from),
                        formatter.format(time)
                    ))
                }
            } catch (e: ParseException) {
                // not parsable value, skipping
                Log.d(TAG, "Could not parse arrival from time")
            }
        }
        // Same handling as arrivalFrom, with the closing time of arrival under its own label.
        if (caravan.arrivalTo != null) {
            try {
                val time = DateUtils.parseTime(
                    caravan.arrivalTo,
                    TimeZone.getDefault()
                )
                if (time != null) {
                    val formatter = DateFormat.getTimeInstance(
                        DateFormat.SHORT,
                        Locale.getDefault()
                    )
                    attributes.add(ExpandableList.ListItem(
                        getString(R.string.label_arrival_to),
                        formatter.format(time)
                    ))
                }
            } catch (e: ParseException) {
                // not parsable value, skipping
                Log.d(TAG, "Could not parse arrival to time")
            }
        }
        // Only positive values are shown, so 0 and negatives hide the row in the same way null
        // does.
        if (caravan.longTermParking != null && caravan.longTermParking!! > 0) {
            attributes.add(
                ExpandableList.ListItem(
                    getString(R.string.label_long_term_parking),
                    caravan.longTermParking.toString()
                )
            )
        }
        if (caravan.numberOfSeats != null && caravan.numberOfSeats!! > 0) {
            attributes.add(
                ExpandableList.ListItem(
                    getString(R.string.label_total_parking_places),
                    caravan.numberOfSeats.toString()
                )
            )
        }
        if (caravan.maxDays != null && caravan.maxDays!! > 0) {
            // maxDays is both the plural quantity and the format argument. Example: 1 picks the
            // singular form and 14 the plural form, each with the number inserted.
            attributes.add(
                ExpandableList.ListItem(
                    getString(R.string.label_max_stay_length),
                    resources.getQuantityString(
                        R.plurals.label_days, caravan.maxDays!!, caravan.maxDays
                    )
                )
            )
        }
        // These boolean flags become rows with a label and no value, shown only for exactly true.
        if (caravan.greenZone == true) {
            attributes.add(ExpandableList.ListItem(getString(R.string.label_green_zone)))
        }
        if (caravan.nearCityCenter == true) {
            attributes.add(ExpandableList.ListItem(getString(R.string.label_near_city_center)))
        }
        if (caravan.nearBusStop == true) {
            attributes.add(ExpandableList.ListItem(getString(R.string.label_near_bus_stop)))
        }
        if (caravan.environmentPollutionCharge == true) {
            attributes.add(
                ExpandableList.ListItem(
                    getString(R.string.label_environment_pollution_charge)
                ))
        }
        // Replaces the whole general information list, and an empty list is also set.
        binding.fragmentCaravanDetailGeneralInformation.setItems(attributes)
    }

    /**
     * The brand lists map by type as written here: "motor_home" fills motorHomeBrands (shown under
     * the motor homes label), "caravan" fills caravanBrands (caravans label) and "van" fills
     * vanBrands (vans label). Brands with a null name or an unlisted type are dropped.
     */
    private fun setupShopAttributes(caravan: Caravan, shopAttributes: List<CaravanAttribute>) {
        // Only brands whose caravanType is "shop" are sorted here. The rental and service methods
        // filter the same brand list for their own types.
        val goodsBrands: MutableList<String> = ArrayList()
        val motorHomeBrands: MutableList<String> = ArrayList()
        val vanBrands: MutableList<String> = ArrayList()
        val caravanBrands: MutableList<String> = ArrayList()
        caravan.brands?.filter { it.caravanType == "shop" }?.forEach { brand ->
            when (brand.brand?.brandType) {
                "goods" -> {
                    brand.brand?.name?.also { goodsBrands.add(it) }
                }
                "motor_home" -> {
                    brand.brand?.name?.also { motorHomeBrands.add(it) }
                }
                "caravan" -> {
                    brand.brand?.name?.also { caravanBrands.add(it) }
                }
                "van" -> {
                    brand.brand?.name?.also { vanBrands.add(it) }
                }
            }
        }
        val attributes: MutableList<ExpandableList.Item> = ArrayList()
        // The e-shop link goes first when the URL matches WEB_URL. Items are then added in the
        // order vehicles group, goods group, plain shop attributes.
        if (Patterns.WEB_URL.matcher(caravan.eshopUrl ?: "").matches()) {
            attributes.add(ExpandableList.LinkItem(
                URI.create(caravan.eshopUrl),
                getString(R.string.label_open_eshop_lower)
            ))
        }
        // Vehicle rows always come in the order motor homes, caravans, vans, whatever order the
        // brands arrive in. joinToString uses ", ", so brands A and B become "A, B".
        val vehicles: MutableList<ExpandableList.Item> = ArrayList()
        if (motorHomeBrands.isNotEmpty()) {
            vehicles.add(ExpandableList.VListItem(
                getString(R.string.label_motor_homes),
                motorHomeBrands.joinToString()
            ))
        }
        if (caravanBrands.isNotEmpty()) {
            vehicles.add(ExpandableList.VListItem(
                getString(R.string.label_caravans),
                caravanBrands.joinToString()
            ))
        }
        if (vanBrands.isNotEmpty()) {
            vehicles.add(ExpandableList.VListItem(
                getString(R.string.label_vans),
                vanBrands.joinToString()
            ))
        }
        // The vehicles group is added only when at least one vehicle brand type has names, so no
        // empty group heading appears.
        if (vehicles.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_vehicles_for_sale),
                vehicles
            ))
        }
        if (goodsBrands.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_sale_of_caravan_goods),
                listOf(ExpandableList.VListItem(
                    getString(R.string.label_brands),
                    goodsBrands.joinToString()
                ))
            ))
        }
        // Plain shop attributes go through the same conversion as the other sections and come
        // after the link and the brand groups.
        attributes.addAll(toExpandableListItems(shopAttributes))
        binding.fragmentCaravanDetailShopAttributes.setItems(attributes)
    }

    /**
     * Only brands with caravanType "rental" are used here. A brand whose type is not caravan,
     * motor_home or van, or whose name is null, is ignored.
     */
    private fun setupRentalAttributes(caravan: Caravan, rentalAttributes: List<CaravanAttribute>) {
        val caravanBrands: MutableList<String> = ArrayList()
        val motorHomeBrands: MutableList<String> = ArrayList()
        val vanBrands: MutableList<String> = ArrayList()
        caravan.brands?.filter { it.caravanType == "rental" }?.forEach { brand ->
            when (brand.brand?.brandType) {
                "caravan" -> {
                    brand.brand?.name?.also { caravanBrands.add(it) }
                }
                "motor_home" -> {
                    brand.brand?.name?.also { motorHomeBrands.add(it) }
                }
                "van" -> {
                    brand.brand?.name?.also { vanBrands.add(it) }
                }
            }
        }
        val attributes: MutableList<ExpandableList.Item> = ArrayList()
        // The rental link comes first when the URL matches WEB_URL. After it come groups for motor
        // homes, caravans and vans, then plain rental attributes.
        if (Patterns.WEB_URL.matcher(caravan.rentalUrl ?: "").matches()) {
            attributes.add(ExpandableList.LinkItem(
                URI.create(caravan.rentalUrl),
                getString(R.string.label_open_rental_web_lower)
            ))
        }
        // Each vehicle group opens with a brands row, followed by that type's price and stay rows.
        // A type with no brand names gets no group, so its prices are not shown even when they are
        // set.
        if (motorHomeBrands.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_motor_homes),
                mutableListOf<ExpandableList.Item>(ExpandableList.VListItem(
                    getString(R.string.label_brands),
                    motorHomeBrands.joinToString()
                )).apply { addAll(getRentalMotorHomeAttributes(caravan)) }
            ))
        }
        if (caravanBrands.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_caravans),
                mutableListOf<ExpandableList.Item>(ExpandableList.VListItem(
                    getString(R.string.label_brands),
                    caravanBrands.joinToString()
                )).apply { addAll(getRentalCaravanAttributes(caravan)) }
            ))
        }
        if (vanBrands.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_vans),
                mutableListOf<ExpandableList.Item>(ExpandableList.VListItem(
                    getString(R.string.label_brands),
                    vanBrands.joinToString()
                )).apply { addAll(getRentalVanAttributes(caravan)) }
            ))
        }
        attributes.addAll(toExpandableListItems(rentalAttributes))
        binding.fragmentCaravanDetailRentalAttributes.setItems(attributes)
    }

    /**
     * All amounts are formatted with exactly two decimals in the default locale. Example: 45 and
     * 60.5 become "45.00" and "60.50" in English, or "45,00" and "60,50" where the comma is the
     * decimal separator.
     */
    private fun getRentalMotorHomeAttributes(caravan: Caravan): MutableList<ExpandableList.Item> {
        val attributes: MutableList<ExpandableList.Item> = ArrayList()
        val numberFormat = NumberFormat.getInstance(Locale.getDefault())
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        // A price range needs both ends. With only a from or only a to value, the row is skipped.
        if (caravan.motorHomePriceDaySeasonMainFrom != null &&
            caravan.motorHomePriceDaySeasonMainTo != null) {
            attributes.add(ExpandableList.VListItem(
                getString(R.string.label_price_day_main_season),
                getString(R.string.label_price_range_euro,
                    numberFormat.format(caravan.motorHomePriceDaySeasonMainFrom),
                    numberFormat.format(caravan.motorHomePriceDaySeasonMainTo)
                )
            ))
        }
        if (caravan.motorHomePriceDaySeasonLowFrom != null &&
            caravan.motorHomePriceDaySeasonLowTo != null) {
            attributes.add(ExpandableList.VListItem(
                getString(R.string.label_price_day_low_season),
                getString(R.string.label_price_range_euro,
                    numberFormat.format(caravan.motorHomePriceDaySeasonLowFrom),
                    numberFormat.format(caravan.motorHomePriceDaySeasonLowTo))
            ))
        }
        if (caravan.motorHomeDeposit != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_deposit),
                getString(R.string.label_price_euro, numberFormat.format(caravan.motorHomeDeposit))
            ))
        }
        // The minimum stay uses the days plural, with the value as both quantity and argument, as
        // in the general information section.
        if (caravan.motorHomeMinDaysSeasonMain != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_min_rental_days_main_season),
                resources.getQuantityString(R.plurals.label_days,
                    caravan.motorHomeMinDaysSeasonMain!!,
                    caravan.motorHomeMinDaysSeasonMain)
            ))
        }
        if (caravan.motorHomeMinDaysSeasonLow != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_min_rental_days_low_season),
                resources.getQuantityString(R.plurals.label_days,
                    caravan.motorHomeMinDaysSeasonLow!!,
                    caravan.motorHomeMinDaysSeasonLow)
            ))
        }
        // The two weight flags are checked separately, so both rows can appear together.
        if (caravan.motorHomeWeight35Under == true) {
            attributes.add(ExpandableList.ListItem(getString(
                R.string.label_under_35_tons
            )))
        }
        if (caravan.motorHomeWeight35Over == true) {
            attributes.add(ExpandableList.ListItem(getString(
                R.string.label_over_35_tons
            )))
        }
        return attributes
    }

    /**
     * Same layout as the motor home list without the weight rows: main and low season ranges,
     * deposit, and minimum days for each season.
     */
    private fun getRentalCaravanAttributes(caravan: Caravan): MutableList<ExpandableList.Item> {
        val attributes: MutableList<ExpandableList.Item> = ArrayList()
        val numberFormat = NumberFormat.getInstance(Locale.getDefault())
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        // As with motor homes, the range row needs both ends and is skipped when either is null.
        if (caravan.caravanPriceDaySeasonMainFrom != null &&
            caravan.caravanPriceDaySeasonMainTo != null) {
            attributes.add(ExpandableList.VListItem(
                getString(R.string.label_price_day_main_season),
                getString(R.string.label_price_range_euro,
                    numberFormat.format(caravan.caravanPriceDaySeasonMainFrom),
                    numberFormat.format(caravan.caravanPriceDaySeasonMainTo)
                )
            ))
        }
        if (caravan.caravanPriceDaySeasonLowFrom != null &&
            caravan.caravanPriceDaySeasonLowTo != null) {
            attributes.add(ExpandableList.VListItem(
                getString(R.string.label_price_day_low_season),
                getString(R.string.label_price_range_euro,
                    numberFormat.format(caravan.caravanPriceDaySeasonLowFrom),
                    numberFormat.format(caravan.caravanPriceDaySeasonLowTo))
            ))
        }
        if (caravan.caravanDeposit != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_deposit),
                getString(R.string.label_price_euro, numberFormat.format(caravan.caravanDeposit))
            ))
        }
        if (caravan.caravanMinDaysSeasonMain != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_min_rental_days_main_season),
                resources.getQuantityString(R.plurals.label_days,
                    caravan.caravanMinDaysSeasonMain!!,
                    caravan.caravanMinDaysSeasonMain)
            ))
        }
        if (caravan.caravanMinDaysSeasonLow != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_min_rental_days_low_season),
                resources.getQuantityString(R.plurals.label_days,
                    caravan.caravanMinDaysSeasonLow!!,
                    caravan.caravanMinDaysSeasonLow)
            ))
        }
        return attributes
    }

    /**
     * Same layout as the motor home list, using the van fields including the two weight flags.
     */
    private fun getRentalVanAttributes(caravan: Caravan): MutableList<ExpandableList.Item> {
        val attributes: MutableList<ExpandableList.Item> = ArrayList()
        val numberFormat = NumberFormat.getInstance(Locale.getDefault())
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        if (caravan.vanPriceDaySeasonMainFrom != null && caravan.vanPriceDaySeasonMainTo != null) {
            attributes.add(ExpandableList.VListItem(
                getString(R.string.label_price_day_main_season),
                getString(R.string.label_price_range_euro,
                    numberFormat.format(caravan.vanPriceDaySeasonMainFrom),
                    numberFormat.format(caravan.vanPriceDaySeasonMainTo)
                )
            ))
        }
        if (caravan.vanPriceDaySeasonLowFrom != null && caravan.vanPriceDaySeasonLowTo != null) {
            attributes.add(ExpandableList.VListItem(
                getString(R.string.label_price_day_low_season),
                getString(R.string.label_price_range_euro,
                    numberFormat.format(caravan.vanPriceDaySeasonLowFrom),
                    numberFormat.format(caravan.vanPriceDaySeasonLowTo))
            ))
        }
        if (caravan.vanDeposit != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_deposit),
                getString(R.string.label_price_euro, numberFormat.format(caravan.vanDeposit))
            ))
        }
        if (caravan.vanMinDaysSeasonMain != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_min_rental_days_main_season),
                resources.getQuantityString(R.plurals.label_days,
                    caravan.vanMinDaysSeasonMain!!,
                    caravan.vanMinDaysSeasonMain)
            ))
        }
        if (caravan.vanMinDaysSeasonLow != null) {
            attributes.add(ExpandableList.ListItem(
                getString(R.string.label_min_rental_days_low_season),
                resources.getQuantityString(R.plurals.label_days,
                    caravan.vanMinDaysSeasonLow!!,
                    caravan.vanMinDaysSeasonLow)
            ))
        }
        if (caravan.vanWeight35Under == true) {
            attributes.add(ExpandableList.ListItem(getString(
                R.string.label_under_35_tons
            )))
        }
        // The over-3.5-ton flag for vans is read from vanWeightOver35.
        if (caravan.vanWeightOver35 == true) {
            attributes.add(ExpandableList.ListItem(getString(
                R.string.label_over_35_tons
            )))
        }
        return attributes
    }

    /**
     * Only brands with caravanType "service" are used here, split into six brand types.
     */
    private fun setupServiceAttributes(caravan: Caravan, serviceAttributes: List<CaravanAttribute>) {
        val chassisBrands: MutableList<String> = ArrayList()
        val extensionBrands: MutableList<String> = ArrayList()
        val equipmentBrands: MutableList<String> = ArrayList()
        val caravanBrands: MutableList<String> = ArrayList()
        val vanBrands: MutableList<String> = ArrayList()
        val motorHomeBrands: MutableList<String> = ArrayList()
        caravan.brands?.filter { it.caravanType == "service" }?.forEach { brand ->
            when (brand.brand?.brandType) {
                "chassis" -> {
                    brand.brand?.name?.also { chassisBrands.add(it) }
                }
                "equipment" -> {
                    brand.brand?.name?.also { equipmentBrands.add(it) }
                }
                "extension" -> {
                    brand.brand?.name?.also { extensionBrands.add(it) }
                }
                "motor_home" -> {
                    brand.brand?.name?.also { motorHomeBrands.add(it) }
                }
                "caravan" -> {
                    brand.brand?.name?.also { caravanBrands.add(it) }
                }
                "van" -> {
                    brand.brand?.name?.also { vanBrands.add(it) }
                }
            }
        }
        val attributes: MutableList<ExpandableList.Item> = ArrayList()
        // The service link comes first when the URL matches WEB_URL. The groups then follow in a
        // fixed order: vehicle service point, chassis, extension, equipment, and last the plain
        // service attributes.
        if (Patterns.WEB_URL.matcher(caravan.serviceUrl ?: "").matches()) {
            attributes.add(ExpandableList.LinkItem(
                URI.create(caravan.serviceUrl),
                getString(R.string.label_open_service_web_lower)
            ))
        }
        // The vehicle rows follow the same motor homes, caravans, vans order as the shop section,
        // under the service point heading.
        val vehicles: MutableList<ExpandableList.Item> = ArrayList()
        if (motorHomeBrands.isNotEmpty()) {
            vehicles.add(ExpandableList.VListItem(
                getString(R.string.label_motor_homes),
                motorHomeBrands.joinToString()
            ))
        }
        if (caravanBrands.isNotEmpty()) {
            vehicles.add(ExpandableList.VListItem(
                getString(R.string.label_caravans),
                caravanBrands.joinToString()
            ))
        }
        if (vanBrands.isNotEmpty()) {
            vehicles.add(ExpandableList.VListItem(
                getString(R.string.label_vans),
                vanBrands.joinToString()
            ))
        }
        if (vehicles.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_service_point),
                vehicles
            ))
        }
        // Chassis, extension and equipment each get their own group with one brands row, and only
        // when that list has names.
        if (chassisBrands.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_chassis_service_point),
                listOf(ExpandableList.VListItem(
                    getString(R.string.label_brands),
                    chassisBrands.joinToString()
                ))
            ))
        }
        if (extensionBrands.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_extension_service_point),
                listOf(ExpandableList.VListItem(
                    getString(R.string.label_brands),
                    extensionBrands.joinToString()
                ))
            ))
        }
        if (equipmentBrands.isNotEmpty()) {
            attributes.add(ExpandableList.GroupItem(
                getString(R.string.label_equipment_service),
                listOf(ExpandableList.VListItem(
                    getString(R.string.label_brands),
                    equipmentBrands.joinToString()
                ))
            ))
        }
        attributes.addAll(toExpandableListItems(serviceAttributes))
        binding.fragmentCaravanDetailServiceAttributes.setItems(attributes)
    }

    /**
     * Needs a loaded caravan whose POI has at least one mini POI; otherwise return leaves the
     * whole function without navigating. A null poiId is shown as 0 in the title.
     */
    private fun navigateToMiniPois() {
        viewModel.caravan.value?.poi?.also { poi ->
            if (poi.poiMinis.isNullOrEmpty()) return
            replaceFragment(MiniPoisFragment.newInstance(
                poi, getString(R.string.title_poi_id_with_mini_pois, poi.poiId ?: 0)
            ))
        }
    }

    // region [BottomSheetRatingDialogFragment.OnRated] implementation

    override fun onRated(rating: Int) {
        // Forwards the score picked in the rating bottom sheet.
        viewModel.rate(rating)
    }

    // endregion

    // region [AlertDialogFragment.OnPositiveButtonClickListener] implementation

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // Only the id R.id.dialog_login_required starts sign-in, and every other id is ignored.
        when (id) {
            // Opens the sign-in flow with no input; the result callback is empty.
            R.id.dialog_login_required -> {
                signInLauncher.launch(null)
            }
        }
    }

    // endregion

    private fun toExpandableListItems(attributes: List<CaravanAttribute>): MutableList<ExpandableList.Item> {
        // Recursive conversion. Attributes with a null or blank name are dropped, even when they
        // have children. Attributes with children become groups of their converted children, and
        // their own value is ignored. Names are HTML-decoded to plain text.
        return attributes.mapNotNull { attribute ->
            if (attribute.name.isNullOrBlank()) return@mapNotNull null
            if (!attribute.attributes.isNullOrEmpty()) {
                ExpandableList.GroupItem(
                    HtmlCompat
                        .fromHtml(attribute.name!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString(),
                    toExpandableListItems(attribute.attributes!!)
                )
            } else {
                // Only pressure, length and currency values get a unit. Example: valueType
                // "length" with value "7.5" is formatted through the meters label. Any other
                // non-null valueType, or a blank value, gives null, and the check below then skips
                // the row. A null valueType keeps a label-only row.
                val value = when {
                    attribute.valueType == "pressure" &&
                            !attribute.value.isNullOrBlank() -> {
                        getString(R.string.label_pressure_mbar_value, attribute.value)
                    }
                    attribute.valueType == "length" &&
                            !attribute.value.isNullOrBlank() -> {
                        getString(R.string.label_meters_value, attribute.value)
                    }
                    attribute.valueType == "currency" &&
                            !attribute.value.isNullOrBlank() -> {
                        getString(R.string.label_price_euro, attribute.value)
                    }
                    else -> {
                        null
                    }
                }
                // typed attributes without a displayable value are skipped
                if (value == null && attribute.valueType != null) return@mapNotNull null
                ExpandableList.ListItem(
                    HtmlCompat
                        .fromHtml(attribute.name!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString(),
                    value
                )
            }
        }.toMutableList()
    }

    /**
     * Wraps the launch in a closure, so requireLogin decides whether and when favorites are
     * actually opened.
     */
    private fun addToFavoritesAction(caravan: Caravan): () -> Unit {
        return {
            addCaravanToFavoritesLauncher.launch(caravan)
        }
    }

    /**
     * Observer that writes each emitted title to the given toolbar.
     */
    private fun toolbarTitleObserver(toolbar: Toolbar): Observer<String> {
        return Observer<String> {
            toolbar.title = it
        }
    }

    companion object {

        private const val TAG: String = "CaravanDetailFragment"
        /**
         * Bundle keys shared by newInstance and by the reads in onCreate and in the view model
         * factory.
         */
        private const val EXTRA_CARAVAN_ID: String = "sk.callevia.app.ExtraCaravanId"
        private const val EXTRA_CARAVAN_TITLE: String = "sk.callevia.app.ExtraCaravanTitle"

        /**
         * The arguments Bundle set here is what the view model factory's !! and the visit call in
         * onCreate expect. A caravanId of 0 skips the visit.
         */
        fun newInstance(caravanId: Int, title: String): CaravanDetailFragment {
            return CaravanDetailFragment().apply {
                arguments = bundleOf(
                    EXTRA_CARAVAN_ID to caravanId,
                    EXTRA_CARAVAN_TITLE to title
                )
            }
        }
    }
}
