/*
 * Shows the detail screen for one place. The place id and title passed in the arguments feed a
 * view model, whose LiveData streams for place, title, loader, rating, relations, weather,
 * locality and messages drive every section of the layout once the view exists. onCreate wires
 * click and formatting behaviour into adapters, which are fields and outlive the view.
 * onViewCreated attaches those adapters to the binding and starts the observers. onDestroyView
 * detaches the adapters, saves the scroll position and drops the binding. Favouriting, signing in
 * and rating go through activity-result launchers, and the rating sheet and login alert report
 * back through the two listener interfaces.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentPlaceDetailBinding
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.AddPlaceToFavorites
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.PlaceDetailFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.replaceFragmentFrom
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.getGalleryUris
import sk.callevia.common.data.callevia.model.isOpened
import sk.callevia.common.ui.DetailInfoActivity
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterBigHorizontal
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.adapter.WeatherAdapter
import sk.callevia.common.ui.contract.Rate
import sk.callevia.common.ui.filter.PlacesFilter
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
import sk.callevia.common.ui.widget.InfoButtons
import kotlin.math.roundToInt

/**
 * The rating bottom sheet reports its value through onRated, which forwards it to the view model.
 * The alert dialog's positive button reaches onAlertDialogPositiveClick, which starts sign-in for
 * the login-required dialog id.
 */
class PlaceDetailFragment : Fragment(), BottomSheetRatingDialogFragment.OnRated,
    AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {
        /**
         * These argument keys are written by newInstance and read both by the view model factory
         * and by onCreate.
         */
        private const val EXTRA_PLACE_ID = "sk.callevia.app.ExtraPlaceId"
        private const val EXTRA_PLACE_TITLE = "sk.callevia.app.ExtraPlaceTitle"

        /**
         * Create the fragment only through this method. The view model factory applies !! to the
         * arguments bundle, so an instance created without arguments throws the first time
         * viewModel is accessed.
         */
        @JvmStatic
        fun newInstance(placeId: Int, title: String) = PlaceDetailFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_PLACE_ID, placeId)
                putString(EXTRA_PLACE_TITLE, title)
            }
        }
    }

    /**
     * The binding is non-null only between onCreateView and onDestroyView, and the binding getter
     * throws outside that window. That is why every observer below is tied to viewLifecycleOwner
     * rather than to the fragment.
     */
    private var _binding: FragmentPlaceDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * The fragment instance survives while its view is destroyed and recreated on the back stack.
     * This field therefore carries the scroll offset from onDestroyView over to the next
     * onViewCreated.
     */
    private var lastScrollPos = 0

    /**
     * The factory receives the application, the place id (0 if the key is absent) and the title
     * ("" if the key is absent). The lazy delegate builds the view model on first access.
     */
    private val viewModel by viewModels<PlaceDetailFragmentViewModel> {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getInt(EXTRA_PLACE_ID, 0)!!,
            arguments?.getString(EXTRA_PLACE_TITLE, "")!!
        )
    }

    /**
     * Activity-result launchers have to be registered before the fragment reaches STARTED, and
     * field initializers satisfy that. The results of this launcher and the other favourite and
     * sign-in launchers are ignored.
     */
    internal val addPlaceToFavoritesLauncher =
        registerForActivityResult(AddPlaceToFavorites()) {
            // do nothing
        }
    private val signInLauncher =
        registerForActivityResult(SignIn()) {
            // do nothing
        }
    /**
     * A completed rating triggers a reload, so the comment count and rating shown on screen
     * reflect the new entry. A cancelled rating leaves the data untouched.
     */
    private val rateLauncher =
        registerForActivityResult(Rate()) { rated ->
            if (rated) {
                // Reloads only on a positive result.
                viewModel.loadData()
            }
        }

    /**
     * The adapters are fields, so their listeners are set once in onCreate. initContent and
     * initRelations reattach them to each newly inflated view, and onDestroyView detaches them
     * again.
     */
    private val eventsAdapter: TeaserAdapterBigHorizontal<Event> = TeaserAdapterBigHorizontal()
    private val tracksAdapter: TeaserAdapterBigHorizontal<Track> = TeaserAdapterBigHorizontal()
    private val photostoriesAdapter: TeaserAdapterBigHorizontal<Photostory> =
        TeaserAdapterBigHorizontal()
    private val relationsAdapter: TeaserAdapter<TeaserItem> by TeaserAdapterLazy(
        TeaserItem::class.java
    )
    private val miniPoisAdapter: TeaserAdapterBigVertical<PoiMini> by TeaserAdaptersBigVerticalLazy(
        PoiMini::class.java
    )
    internal val addEventToFavoritesLauncher =
        registerForActivityResult(AddEventToFavorites()) {
            // do nothing
        }
    internal val addTrackToFavoritesLauncher =
        registerForActivityResult(AddTrackToFavorites()) {
            // do nothing
        }
    private val weatherAdapter = WeatherAdapter()


    /**
     * Runs once per fragment instance, not on every view recreation. Listeners attached here
     * therefore survive a return from the back stack.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An id of 0, which is also the value returned when the key is missing, counts as no
        // place, so no visit is recorded for it.
        val placeId = arguments?.getInt(EXTRA_PLACE_ID, 0).takeIf { it != 0 }
        placeId?.let { id ->
            viewModel.visitPlace(javaClass.simpleName, id)
        }
        eventsAdapter.run {
            setOnItemClickListener { event ->
                val ctx: Context? = context
                event.id?.let { id ->
                    ctx?.let {
                        replaceFragment(
                            EventDetailFragment.newInstance(
                                id,
                                event.getTeaserTitle(it) ?: ""
                            )
                        )
                    }
                }
            }
            setOnFavoriteClickListener { event ->
                requireLogin(R.string.message_login_required_to_add_to_favorites) {
                    // The launch is placed inside requireLogin's block, together with the message
                    // resource used for the favourites case.
                    addEventToFavoritesLauncher.launch(event)
                }
            }
            // Returns null when the event has no distance, so that subtitle slot gets no text.
            setSubtitleEndFormatter { event, ctx ->
                event.distance?.let { distance ->
                    MapUtils.formatDistance(ctx, distance)
                }
            }
        }
        tracksAdapter.run {
            setOnItemClickListener { track ->
                val ctx: Context? = context
                track.id?.let { id ->
                    ctx?.let {
                        replaceFragment(
                            TrackDetailFragment.newInstance(id, track.getTeaserTitle(it) ?: "")
                        )
                    }
                }
            }
            setOnFavoriteClickListener { track ->
                requireLogin(R.string.message_login_required_to_add_to_favorites) {
                    addTrackToFavoritesLauncher.launch(track)
                }
            }
            // The track length is rounded to the nearest whole number before formatting, for
            // example 12.6 becomes 13 and 7.4 becomes 7.
            setSubtitleStart1Formatter { track, ctx ->
                track.length?.let { length ->
                    ctx.getString(R.string.label_value_kilometers, length.roundToInt())
                }
            }
            setSubtitleEndFormatter { track, ctx ->
                track.distance?.let { distance ->
                    MapUtils.formatDistance(ctx, distance)
                }
            }
        }
        photostoriesAdapter.run {
            setOnItemClickListener { photostory ->
                replaceFragment(PhotostoryDetailFragment.newInstance(photostory))
            }
            // Photostory teasers show votes. Mini POI teasers below hide them and also disable the
            // adapter's loader.
            setShowVotes(true)
        }
        miniPoisAdapter.run {
            // A click on any mini POI opens the whole list through navigateToMiniPois, whichever
            // item was tapped.
            setOnItemClickListener {
                navigateToMiniPois()
            }
            setShowVotes(false)
            setLoaderEnabled(false)
        }
        relationsAdapter.run {
            setOnItemClickListener { item ->
                replaceFragmentFrom(item)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without being attached. The container is passed only so the root
        // gets suitable layout params.
        _binding = FragmentPlaceDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The init steps register observers on the view's lifecycle. LiveData delivers values held at
     * that point once that lifecycle is started, so the content is filled after this method
     * returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initTextToSpeech()
        initToolbar()
        initLoader()
        initContent()
        initRating()
        initRelations()
        initWeather()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        // The scroll offset saved in onDestroyView is restored here. It stays 0 on the first
        // creation.
        binding.fragmentPlaceDetailScrollView.scrollY = lastScrollPos
    }

    override fun onPause() {
        // Stops speech when the screen pauses, so playback does not continue after the user leaves
        // the fragment.
        binding.fragmentPlaceDetailTts.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        // The scroll offset must be read before the binding is cleared at the end of this method.
        lastScrollPos = binding.fragmentPlaceDetailScrollView.scrollY
        // A RecyclerView or ViewPager registers an observer on its adapter. Setting the adapter to
        // null detaches the views from the adapters this fragment keeps, so the old view hierarchy
        // is not held through them.
        binding.fragmentPlaceDetailEventsViewPager.adapter = null
        binding.fragmentPlaceDetailTracksViewPager.adapter = null
        binding.fragmentPlaceDetailPhotostoriesViewPager.adapter = null
        binding.fragmentPlaceDetailWeather.adapter = null
        binding.fragmentPlaceDetailMiniPoisRecycler.adapter = null
        binding.fragmentPlaceDetailRelationsList.adapter = null
        // Shuts down the speech view before the binding reference is dropped, since this call
        // needs the binding.
        binding.fragmentPlaceDetailTts.shutdown()
        _binding = null
        super.onDestroyView()
    }

    private fun initTextToSpeech() {
        // The speech control becomes visible only after the engine reports SUCCESS. On any other
        // status its visibility is left as the layout set it.
        binding.fragmentPlaceDetailTts.initTextToSpeech { status ->
            if (status == TextToSpeech.SUCCESS) {
                binding.fragmentPlaceDetailTts.visibility = android.view.View.VISIBLE
            }
        }
    }

    private fun initToolbar() {
        binding.toolbar.run {
            // Both menu actions need the loaded place and an attached context. A tap before the
            // first place emission does nothing. The listener returns true for every item, marking
            // each click as handled.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_favorite -> {
                        val place: Place? = viewModel.place.value
                        val ctx: Context? = this@PlaceDetailFragment.context
                        if (place != null && ctx != null) {
                            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                                addPlaceToFavoritesLauncher.launch(place)
                            }
                        }
                    }

                    R.id.menu_share -> {
                        val place: Place? = viewModel.place.value
                        val ctx: Context? = this@PlaceDetailFragment.context
                        if (place != null && ctx != null) {
                            // Sharing happens only when the place yields a public URI.
                            place.getPublicUri(ctx)?.let { uri ->
                                IntentUtils.shareUrl(ctx, uri.toString())
                            }
                        }
                    }
                }
                true
            }
            setNavigationOnClickListener { onBackPressed() }
        }
        // The toolbar title follows the view model's title.
        viewModel.title.observe(viewLifecycleOwner) { title ->
            binding.toolbar.title = title
        }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { isLoading ->
            binding.fragmentPlaceDetailLoader.setLoading(isLoading)
        }
    }

    /**
     * Attaches the adapters, sets the click handlers, then observes the place. Each emission of
     * the place re-runs every setup step.
     */
    private fun initContent() {
        binding.run {
            fragmentPlaceDetailInfoButtons.setLayout(InfoButtons.ViewLayout.CIRCLE)
            fragmentPlaceDetailEventsViewPager.adapter = eventsAdapter
            fragmentPlaceDetailTracksViewPager.adapter = tracksAdapter
            fragmentPlaceDetailPhotostoriesViewPager.adapter = photostoriesAdapter
            fragmentPlaceDetailMiniPoisRecycler.adapter = miniPoisAdapter
            // The play button reads the place's POI at click time. It does nothing until a place
            // with a POI has been loaded.
            fragmentPlaceDetailMiniPoisPlay.setOnClickListener {
                val poi: Poi? = viewModel.place.value?.poi
                if (poi != null) {
                    AppIntentUtils.searchMiniPoi(it.context, poi)
                }
            }
            fragmentPlaceDetailPoi.setOnClickListener {
                navigateToMiniPois()
            }
        }
        viewModel.place.observe(viewLifecycleOwner) { place ->
            if (place == null) return@observe
            setupSlideshow(place)
            setupPoi(place)
            setupTitle(place)
            setupDistance(place)
            setupInfoButtons(place)
            setupLocationInfo(place)
            setupKnowledgePoiGame(place)
            setupOnlineReservation(place)
            setupPerex(place)
            setupShowMore(place)
            setupBadges(place)
            setupComment(place)
            // Null event, track and photostory lists become empty lists. The setup methods then
            // hide the matching section.
            setupEvents(place.events ?: emptyList())
            setupTracks(place.tracksStart ?: emptyList())
            setupPhotostories(place.photostories ?: emptyList())
            setupMiniPois(place.miniPois)
        }
    }

    private fun initRating() {
        // The click listener is reset on every rating emission. The dialog text is built at click
        // time from the current place name.
        viewModel.rating.observe(viewLifecycleOwner) { rating ->
            binding.fragmentPlaceDetailRating.setRating(rating.rating)
            binding.fragmentPlaceDetailRating.setVotes(rating.votes)
            binding.fragmentPlaceDetailRating.setOnClickListener {
                val place: Place? = viewModel.place.value
                val text = getString(R.string.label_rate_of, place?.nameWithStars)
                showDialogFragment(BottomSheetRatingDialogFragment.newInstance(text))
            }
        }
    }

    /**
     * The chip group and the relations list share relationsAdapter. Selecting a chip swaps the
     * adapter's data to that category's list.
     */
    private fun initRelations() {
        binding.fragmentPlaceDetailRelationsList.adapter = relationsAdapter
        // Fixed size, plus no item animator, means swapping between categories replaces the list
        // without change animations.
        binding.fragmentPlaceDetailRelationsList.setHasFixedSize(true)
        binding.fragmentPlaceDetailRelationsList.itemAnimator = null
        // Reads the relations value with !!, so it relies on relations having been emitted. The
        // observer below is what makes the chips visible and checks one.
        binding.fragmentPlaceDetailRelationsTypesChips.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.fragment_place_detail_relations_types_places -> {
                    relationsAdapter.setData(
                        viewModel.relations.value!!.places ?: emptyList()
                    )
                }

                R.id.fragment_place_detail_relations_types_events -> {
                    relationsAdapter.setData(
                        viewModel.relations.value!!.events ?: emptyList()
                    )
                }

                R.id.fragment_place_detail_relations_types_caravans -> {
                    relationsAdapter.setData(
                        viewModel.relations.value!!.caravans ?: emptyList()
                    )
                }

                R.id.fragment_place_detail_relations_types_articles -> {
                    relationsAdapter.setData(
                        viewModel.relations.value!!.articles ?: emptyList()
                    )
                }
            }
        }
        // The title, list and chip row are shown only when any relation exists. Each chip is shown
        // only when its own list is non-empty.
        viewModel.relations.observe(viewLifecycleOwner) { relations ->
            binding.fragmentPlaceDetailRelationsTitle.visibility =
                if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentPlaceDetailRelationsList.visibility =
                if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentPlaceDetailRelationsTypes.visibility =
                if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentPlaceDetailRelationsTypesPlaces.visibility =
                if (!relations.places.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.fragmentPlaceDetailRelationsTypesEvents.visibility =
                if (!relations.events.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.fragmentPlaceDetailRelationsTypesCaravans.visibility =
                if (!relations.caravans.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.fragmentPlaceDetailRelationsTypesArticles.visibility =
                if (!relations.articles.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The first non-empty category is checked, in the order places, events, caravans,
            // articles. That selection triggers the chip listener above, which fills the adapter.
            // For example, with no places and three events, the events chip is checked and the
            // list receives those three events.
            when {
                !relations.places.isNullOrEmpty() -> binding.fragmentPlaceDetailRelationsTypesChips.check(
                    R.id.fragment_place_detail_relations_types_places
                )

                !relations.events.isNullOrEmpty() -> binding.fragmentPlaceDetailRelationsTypesChips.check(
                    R.id.fragment_place_detail_relations_types_events
                )

                !relations.caravans.isNullOrEmpty() -> binding.fragmentPlaceDetailRelationsTypesChips.check(
                    R.id.fragment_place_detail_relations_types_caravans
                )

                !relations.articles.isNullOrEmpty() -> binding.fragmentPlaceDetailRelationsTypesChips.check(
                    R.id.fragment_place_detail_relations_types_articles
                )
            }
        }
    }

    /**
     * Fixed size is set because the weather list's size does not depend on its content.
     */
    private fun initWeather() {
        binding.fragmentPlaceDetailWeather.adapter = weatherAdapter
        binding.fragmentPlaceDetailWeather.setHasFixedSize(true)
        viewModel.weatherData.observe(viewLifecycleOwner) { weatherData ->
            val villageName: String? = weatherData?.name
            // The title names the village only when the weather data and its name are both
            // present. Otherwise the generic forecast title is used.
            binding.fragmentPlaceDetailWeatherTitle.text = if (weatherData != null && villageName != null) {
                getString(R.string.title_forecast_village, villageName)
            } else {
                getString(R.string.title_forecast)
            }
            weatherAdapter.setData(weatherData?.forecast ?: emptyList())
            // The title and the list are both hidden when there is no weather data or its forecast
            // is empty.
            binding.fragmentPlaceDetailWeatherTitle.visibility =
                if (weatherData != null && weatherData.forecast.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            binding.fragmentPlaceDetailWeather.visibility =
                if (weatherData != null && weatherData.forecast.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    private fun setupSlideshow(place: Place) {
        // Clears the slideshow first, so repeated place emissions replace the images instead of
        // appending to them.
        binding.fragmentPlaceDetailSlideshow.clearImages()
        val galleryUris = place.photos?.getGalleryUris()
        if (galleryUris?.isNotEmpty() == true) {
            binding.fragmentPlaceDetailSlideshow.addImages(galleryUris)
        } else {
            binding.fragmentPlaceDetailSlideshow.addImage(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.image_fallback
                )!!
            )
        }
    }

    private fun setupPoi(place: Place) {
        // A POI number of 0 means the place has no POI, and the POI view is hidden.
        if (place.teaserPoiNumber != 0) {
            binding.fragmentPlaceDetailPoi.number = place.teaserPoiNumber
            binding.fragmentPlaceDetailPoi.sign = place.teaserPoiSign
            binding.fragmentPlaceDetailPoi.visibility = android.view.View.VISIBLE
        } else {
            binding.fragmentPlaceDetailPoi.visibility = android.view.View.GONE
        }
    }

    private fun setupTitle(place: Place) {
        binding.fragmentPlaceDetailTitle.text = place.nameWithStars
    }

    private fun setupDistance(place: Place) {
        // Requires the locality value to be present, because of the !!. A locality coordinate of
        // exactly 0.0 counts as unknown. When the check fails, the distance text is left
        // unchanged.
        val locality: AppPreferences.Locality = viewModel.locality.value!!
        val ctx: Context? = context
        if (ctx != null && locality.latitude != 0.0 && locality.longitude != 0.0 &&
            place.latitude != null && place.longitude != null
        ) {
            binding.fragmentPlaceDetailDistance.text = MapUtils.formatDistance(
                ctx,
                place.latitude!!,
                place.longitude!!,
                locality.latitude,
                locality.longitude
            )
        }
    }

    private fun setupInfoButtons(place: Place) {
        // The buttons are cleared and rebuilt on every emission, in a fixed order: opening hours,
        // contact, nearby, navigate, gallery. Each is added only when its data exists.
        binding.fragmentPlaceDetailInfoButtons.clearButtons()
        place.openingHours?.takeIf { it.isNotEmpty() }?.let {
            binding.fragmentPlaceDetailInfoButtons.addButton(
                R.id.button_opening_hours,
                if (place.openingHours!!.isOpened())
                    R.string.label_opened else R.string.label_closed,
                R.drawable.ic_outline_schedule_24
            )
        }
        // Contact needs the name because the click handler passes place.name with !!.
        place.name?.let {
            binding.fragmentPlaceDetailInfoButtons.addButton(
                R.id.button_contact,
                R.string.label_contact,
                R.drawable.ic_outline_mail_24
            )
        }
        if (place.latitude != null && place.longitude != null) {
            // The nearby button needs the id, because the id is passed as excludeIds.
            place.id?.let {
                binding.fragmentPlaceDetailInfoButtons.addButton(
                    R.id.button_nearby,
                    R.string.label_nearby,
                    R.drawable.ic_outline_location_on_24
                )
            }
            binding.fragmentPlaceDetailInfoButtons.addButton(
                R.id.button_navigate,
                R.string.label_navigate,
                R.drawable.ic_outline_directions_car_24
            )
        }
        if (place.getFullResPhotoUris().isNotEmpty()) {
            binding.fragmentPlaceDetailInfoButtons.addButton(
                R.id.button_gallery,
                R.string.label_gallery,
                R.drawable.ic_outline_image_24
            )
        }
        // The listener captures this emission's place. The !! uses in its branches rely on each
        // button having been added only under the same null checks.
        binding.fragmentPlaceDetailInfoButtons.setOnItemClickListener {
            val ctx: Context = context ?: return@setOnItemClickListener
            when (it.id) {
                R.id.button_opening_hours ->
                    replaceFragment(
                        OpeningHoursFragment.newInstance(*place.openingHours!!.toTypedArray())
                    )

                R.id.button_contact -> {
                    // Missing contact fields become empty strings, and missing coordinates become
                    // 0.0.
                    val extras = ContactFragment.Extras(
                        name = place.name!!,
                        location = place.location ?: "",
                        street = place.street ?: "",
                        postalCode = place.postalCode ?: "",
                        village = place.village?.name ?: "",
                        district = place.village?.district?.name ?: "",
                        region = place.village?.region?.name ?: "",
                        areaName = place.area?.name ?: "",
                        latitude = place.latitude ?: 0.0,
                        longitude = place.longitude ?: 0.0,
                        links = ContactFragment.Extras.Links(
                            phone = place.phone ?: "",
                            email = place.email ?: "",
                            website = place.website ?: "",
                            facebook = place.facebook ?: "",
                        ),
                    )
                    replaceFragment(ContactFragment.newInstance(extras))
                }

                R.id.button_nearby -> {
                    replaceFragment(
                        NearbyFragment.newInstance(
                            latitude = place.latitude!!,
                            longitude = place.longitude!!,
                            excludeIdsType = Place::class.java,
                            excludeIds = setOf(place.id!!)
                        )
                    )
                }

                R.id.button_navigate -> {
                    IntentUtils.navigateTo(ctx, place.latitude!!, place.longitude!!)
                }

                R.id.button_gallery -> {
                    IntentUtils.openGallery(ctx, place.getFullResPhotoUris().toTypedArray())
                }
            }
        }
    }

    private fun setupLocationInfo(place: Place) {
        // The location line is hidden when the full location text is blank.
        place.getFullLocation(requireContext()).run {
            binding.fragmentPlaceDetailLocation.text = this
            binding.fragmentPlaceDetailLocation.visibility =
                if (this.isNotBlank()) View.VISIBLE else View.GONE
        }
    }

    private fun setupKnowledgePoiGame(place: Place) {
        val poiGameBlocks = place.getPoiGameBlocks()
        binding.fragmentPlaceDetailKnowledgePoiGame.visibility =
            if (poiGameBlocks.isNotEmpty()) View.VISIBLE else View.GONE
        // The click listener is set even when the view is hidden for lack of game blocks.
        binding.fragmentPlaceDetailKnowledgePoiGame.setOnClickListener {
            IntentUtils.openPoiGame(it.context, poiGameBlocks)
        }
    }

    private fun setupOnlineReservation(place: Place) {
        // The reservation flag has to come with a non-null externalUrl, because the click
        // dereferences it with !!.
        if (place.hasExternalOnlineReservation) {
            binding.fragmentPlaceDetailOnlineReservation.visibility = android.view.View.VISIBLE
            binding.fragmentPlaceDetailOnlineReservation.setOnClickListener {
                IntentUtils.openWebBrowser(
                    it.context,
                    place.externalUrl!!
                )
            }
        } else {
            binding.fragmentPlaceDetailOnlineReservation.visibility = android.view.View.GONE
            // The listener is cleared when there is no reservation, so the old place's URL from an
            // earlier emission is not reused.
            binding.fragmentPlaceDetailOnlineReservation.setOnClickListener(null)
        }
    }

    private fun setupPerex(place: Place) {
        // The perex HTML is rendered, and toString keeps only the plain text for display. A null
        // perex leaves the view with no text.
        binding.fragmentPlaceDetailPerex.text =
            place.perex?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }?.toString()
        // The speech view is given the perex exactly as stored.
        binding.fragmentPlaceDetailTts.text =
            place.perex
    }

    private fun setupShowMore(place: Place) {
        // The extras are built at click time from the captured place. Only blocks whose
        // isPublished is exactly true are kept, so null and false are both dropped.
        binding.fragmentPlaceDetailShowMore.setOnClickListener { v ->
            val extras = DetailInfoActivity.Extras(
                blocks = place.blocks?.filter { it.isPublished == true }?.toList() ?: emptyList(),
                perex = place.perex ?: "",
                title = place.name ?: "",
                modifiedAt = place.modifiedAt,
                transport = place.transport?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                parking = place.parking?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                payments = place.payments?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                languages = place.languages?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                accommodation = place.accommodation?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                food = place.food?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                suitableFor = place.suitableFor?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                seasons = place.seasons?.joinToString { value -> v.context.getString(value.stringResource) } ?: "",
                sourceUrl = place.source?.url ?: "",
                sourceName = place.source?.name ?: "",
            )
            IntentUtils.openInfoDetail(v.context, extras)
        }
    }

    private fun setupBadges(place: Place) {
        val ctx: Context = context ?: return
        // Removes the old badges first, so repeated emissions do not duplicate them.
        binding.fragmentPlaceDetailBadges.removeBadges()
        // Tags and categories lacking a name or an id are dropped here. This is what makes the !!
        // uses in the badge code below hold.
        val tags = place.tags?.filter { it.name != null && it.id != null }?.toList() ?: emptyList()
        val categories =
            place.categories?.filter { it.name != null && it.id != null }?.toList() ?: emptyList()
        for (tag in tags) {
            binding
                .fragmentPlaceDetailBadges
                .addBadge(Badge.TextContent(ContextCompat.getColor(ctx, R.color.red), tag.name!!))
                .setOnClickListener {
                    // A red tag badge opens the places list filtered by that single tag id. It
                    // uses the tag name as the title and passes false as the third argument.
                    replaceFragment(
                        PlacesListFragment.newInstance(
                            tag.name!!,
                            PlacesFilter(tagIds = setOf(tag.id!!)),
                            false
                        )
                    )
                }
        }
        for (category in categories) {
            binding
                .fragmentPlaceDetailBadges
                .addBadge(
                    Badge.TextContent(
                        ContextCompat.getColor(ctx, R.color.blue),
                        category.name!!
                    )
                )
                .setOnClickListener {
                    // A blue category badge does the same, filtered by that single category id.
                    replaceFragment(
                        PlacesListFragment.newInstance(
                            category.name!!,
                            PlacesFilter(categoryIds = setOf(category.id!!)),
                            false
                        )
                    )
                }
        }
        // The badge row is visible when at least one tag or category survives the filter.
        binding.fragmentPlaceDetailBadges.visibility =
            if (tags.isNotEmpty() || categories.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun setupComment(place: Place) {
        // Only ratings with a non-blank comment are counted. For example, five ratings of which
        // two have text give 2, and null ratings give 0.
        val numberOfComments =
            place.ratings?.toList()?.filter { !it.comment.isNullOrBlank() }?.size ?: 0
        binding.fragmentPlaceDetailComment.text =
            getString(R.string.label_to_comment_count, numberOfComments)
        binding.fragmentPlaceDetailComment.setOnClickListener {
            // A place without an id makes the click do nothing. The user id comes from the stored
            // preferences.
            place.id?.let { entryId ->
                rateLauncher.launch(
                    Rate.Request(
                        referenceId = entryId,
                        type = place.javaClass,
                        title = place.nameWithStars ?: "",
                        userId = AppPreferences.getUser(it.context).id
                    )
                )
            }
        }
    }

    private fun setupEvents(events: List<Event>) {
        // The adapter always receives the list. The title and pager are hidden when it is empty.
        eventsAdapter.setData(events)
        binding.fragmentPlaceDetailEventsTitle.visibility =
            if (events.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        binding.fragmentPlaceDetailEventsViewPager.visibility =
            if (events.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    }

    private fun setupTracks(tracks: List<Track>) {
        tracksAdapter.setData(tracks)
        binding.fragmentPlaceDetailTracksTitle.visibility =
            if (tracks.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        binding.fragmentPlaceDetailTracksViewPager.visibility =
            if (tracks.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    }

    private fun setupPhotostories(photostories: List<Photostory>) {
        photostoriesAdapter.setData(photostories)
        binding.fragmentPlaceDetailPhotostoriesTitle.visibility =
            if (photostories.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        binding.fragmentPlaceDetailPhotostoriesViewPager.visibility =
            if (photostories.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    }

    private fun setupMiniPois(miniPois: List<PoiMini>) {
        // Returns without changes when the fragment has no context.
        val ctx = context ?: return
        // The adapter is given a copy made with toList, not the place's own list.
        miniPoisAdapter.setData(miniPois.toList())

        binding.fragmentPlaceDetailMiniPoisTitle.text = ctx.getString(
            R.string.title_mini_pois_count,
            miniPois.size
        )

        binding.fragmentPlaceDetailMiniPoisTitle.visibility =
            if (miniPois.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        binding.fragmentPlaceDetailMiniPoisRecycler.visibility =
            if (miniPois.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        // The play button appears when at least one mini POI has both a latitude and a longitude.
        binding.fragmentPlaceDetailMiniPoisPlay.visibility =
            if (miniPois.any { it.latitude != null && it.longitude != null }) View.VISIBLE else View.GONE
    }

    private fun navigateToMiniPois() {
        val poi: Poi? = viewModel.place.value?.poi
        // Navigates only when the place has a POI with at least one mini POI. A missing poiId
        // shows as 0 in the title.
        if (poi != null && !poi.poiMinis.isNullOrEmpty()) {
            replaceFragment(
                MiniPoisFragment.newInstance(
                    poi = poi,
                    title = getString(R.string.title_poi_id_with_mini_pois, poi.poiId ?: 0),
                )
            )
        }
    }

    override fun onRated(rating: Int) {
        // Hands the star value chosen in the bottom sheet to the view model.
        viewModel.rate(rating)
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, extras: Bundle?) {
        // Only the login-required dialog starts sign-in. Positive clicks from any other dialog id
        // are ignored.
        if (id == R.id.dialog_login_required) {
            signInLauncher.launch()
        }
    }
}
