/*
 * Shows the detail screen for one event, identified by the id and title that newInstance puts into
 * the arguments. Those arguments feed the view model factory, and the fragment then watches the
 * view model's LiveData for event, title, loader, rating, attendees, exhibitors, relations and
 * weather, filling the view binding as each value arrives. The adapters and result launchers are
 * fragment fields that outlive the view: they are reattached in onViewCreated and detached in
 * onDestroyView, along with the scroll position. Rating and alert dialogs report back through the
 * two listener interfaces, while the rate, sign-in and favorites flows go through activity-result
 * launchers.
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
import androidx.core.os.bundleOf
import androidx.core.text.parseAsHtml
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentEventDetailBinding
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.EventDetailFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.app.ui.util.replaceFragmentFrom
import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.EventTime
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.getGalleryUris
import sk.callevia.common.databinding.ItemExhibitorBinding
import sk.callevia.common.databinding.ItemExhibitorButtonBinding
import sk.callevia.common.ui.DetailInfoActivity
import sk.callevia.common.ui.adapter.DateButtonsAdapter
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.adapter.WeatherAdapter
import sk.callevia.common.ui.contract.Rate
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.fragment.ContactFragment
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.fragment.dialog.BottomSheetRatingDialogFragment
import sk.callevia.common.ui.util.DialogUtils
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.widget.Badge
import sk.callevia.common.ui.widget.InfoButtons
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements the rating and alert-dialog callbacks: onRated forwards the chosen stars to the view
 * model, and onAlertDialogPositiveClick dispatches on the dialog id.
 */
class EventDetailFragment :
    Fragment(),
    BottomSheetRatingDialogFragment.OnRated,
    AlertDialogFragment.OnPositiveButtonClickListener {

    /**
     * Holds a value only between onCreateView and onDestroyView. Outside that window the binding
     * getter throws, so any code that can run after the view is gone must not read binding.
     */
    private var _binding: FragmentEventDetailBinding? = null
    private val binding: FragmentEventDetailBinding
        get() = _binding!!

    /**
     * Kept on the fragment instance so that it survives view recreation, such as returning from
     * the back stack. It is saved in onDestroyView and reapplied at the end of onViewCreated; 0
     * means the top.
     */
    private var lastScrollYPos = 0

    /**
     * Built lazily on first access, which here is in onCreate. getInt falls back to 0 and
     * getString to "", but if arguments itself is null the !! throws, so the fragment must be
     * created through newInstance.
     */
    private val viewModel: EventDetailFragmentViewModel by viewModels {
        val eventId: Int? = arguments?.getInt(EXTRA_EVENT_ID, 0)
        val eventTitle: String? = arguments?.getString(EXTRA_EVENT_TITLE, "")
        GenericViewModelFactory(requireActivity().application, eventId!!, eventTitle!!)
    }

    /**
     * Registered as a property initializer because activity-result registration has to happen
     * before the fragment is created. The result is ignored.
     */
    internal val addEventToFavoritesLauncher = registerForActivityResult(
        AddEventToFavorites(),
    ) { }

    private val signInLauncher = registerForActivityResult(
        SignIn(),
    ) { }

    /**
     * A true result means a rating was submitted. Reloading everything refreshes both the rating
     * and the comment count built in setupComment.
     */
    private val rateLauncher = registerForActivityResult(Rate()) { rated ->
        if (rated) {
            viewModel.loadData()
        }
    }

    /**
     * Uses the same EventTime.TIME_ZONE as formatDateTime, so the date buttons and the time text
     * agree on the day and the hour.
     */
    private val dateButtonsAdapter = DateButtonsAdapter().apply {
        setTimeZone(EventTime.TIME_ZONE)
    }

    /**
     * Lazy delegate: the adapter is created on its first access in onCreate and lives as long as
     * the fragment.
     */
    private val miniPoisAdapter: TeaserAdapterBigVertical<PoiMini> by TeaserAdaptersBigVerticalLazy(PoiMini::class.java)

    private val relationsAdapter: TeaserAdapter<TeaserItem> by TeaserAdapterLazy(TeaserItem::class.java)

    private val weatherAdapter = WeatherAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Selecting a date button fills the time line and its description through
        // updateDateInfoText.
        dateButtonsAdapter.setOnClickListener(::updateDateInfoText)
        // A missing or zero id means there is no event to count the visit for
        arguments?.getInt(EXTRA_EVENT_ID, 0)?.takeIf { it != 0 }?.let { eventId ->
            viewModel.visitEvent(javaClass.simpleName, eventId)
        }
        // Every mini-POI item opens the full mini-POI list for the event's POI, whichever item was
        // tapped. Votes and the loader row are turned off.
        miniPoisAdapter.apply {
            setOnItemClickListener {
                navigateToMiniPois()
            }
            setShowVotes(false)
            setLoaderEnabled(false)
        }
        // replaceFragmentFrom chooses the destination from the tapped relation item.
        relationsAdapter.setOnItemClickListener { item ->
            replaceFragmentFrom(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentEventDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before any observer fires, so setData in setupEventTimes always feeds an
        // attached adapter.
        binding.fragmentEventDetailDateButtons.adapter = dateButtonsAdapter

        initTextToSpeech()

        initToolbar()
        initLoader()

        initContent()
        initRating()
        initAttendees()
        initExhibitors()
        initRelations()
        initWeather()

        // Shows view-model messages as snackbars anchored to the root, for as long as the view
        // lifecycle lasts.
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)

        // Restores the offset saved by onDestroyView. On the first creation this is 0.
        binding.fragmentEventDetailScrollView.scrollY = lastScrollYPos
    }

    override fun onPause() {
        // Stops any reading in progress so speech does not carry on while the screen is not in
        // front.
        binding.fragmentEventDetailTts.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        // Must be read before _binding is cleared below.
        lastScrollYPos = binding.fragmentEventDetailScrollView.scrollY
        // These adapters are fragment fields that outlive the view. Detaching them drops their
        // link to the old RecyclerViews so those views can be freed.
        binding.fragmentEventDetailDateButtons.adapter = null
        binding.fragmentEventDetailWeather.adapter = null
        binding.fragmentEventDetailMiniPoisRecycler.adapter = null
        binding.fragmentEventDetailRelationsList.adapter = null
        // Releases the speech engine. It has to run before the binding is cleared because it goes
        // through the view.
        binding.fragmentEventDetailTts.shutdown()
        _binding = null
        super.onDestroyView()
    }

    private fun initTextToSpeech() {
        // The speech control is shown only after the engine reports SUCCESS. On any other status
        // it keeps the visibility set by the layout.
        binding.fragmentEventDetailTts.initTextToSpeech { status ->
            if (status == TextToSpeech.SUCCESS) {
                binding.fragmentEventDetailTts.visibility = View.VISIBLE
            }
        }
    }

    private fun initToolbar() {
        // Every branch, including the early returns, reports the click as handled.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_favorite -> {
                    // Nothing happens until the event has loaded. The add itself is wrapped in
                    // requireLogin with the favorites login-required message.
                    val event = viewModel.event.value ?: return@setOnMenuItemClickListener true
                    val context = context ?: return@setOnMenuItemClickListener true
                    requireLogin(R.string.message_login_required_to_add_to_favorites) {
                        addEventToFavoritesLauncher.launch(event)
                    }
                }

                R.id.menu_share -> {
                    val event = viewModel.event.value ?: return@setOnMenuItemClickListener true
                    val context = context ?: return@setOnMenuItemClickListener true
                    // A null public URI means there is nothing to share, so the click is consumed
                    // silently.
                    val shareUrl = event.getPublicUri(context)?.toString() ?: return@setOnMenuItemClickListener true
                    IntentUtils.shareUrl(context, shareUrl)
                }
            }
            true
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val toolbar = binding.toolbar
        // The toolbar title follows the view model's title LiveData, independently of when the
        // event arrives.
        viewModel.title.observe(viewLifecycleOwner) { title ->
            toolbar.title = title
        }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentEventDetailLoader.setLoading(loading)
        }
    }

    private fun initContent() {
        binding.fragmentEventDetailInfoButtons.setLayout(InfoButtons.ViewLayout.CIRCLE)
        binding.fragmentEventDetailMiniPoisRecycler.adapter = miniPoisAdapter
        // Searches using the event's POI. It does nothing until the event is loaded and has a POI.
        binding.fragmentEventDetailMiniPoisPlay.setOnClickListener { view ->
            val event = viewModel.event.value ?: return@setOnClickListener
            val poi = event.poi ?: return@setOnClickListener
            AppIntentUtils.searchMiniPoi(view.context, poi)
        }
        binding.fragmentEventDetailPoi.setOnClickListener {
            navigateToMiniPois()
        }
        // The setup calls run in full on every non-null emission. Each one therefore resets what
        // it owns (clears images, buttons, badges, or sets visibility both ways) rather than
        // adding to the previous state. A null event leaves the previous content in place.
        viewModel.event.observe(viewLifecycleOwner) { event ->
            if (event == null) return@observe
            setupSlideshow(event)
            setupPoi(event)
            setupTitle(event)
            setupEventTimes(event)
            setupDistance(event)
            setupInfoButtons(event)
            setupInfo(event)
            setupLocationInfo(event)
            setupPerex(event)
            setupShowMore(event)
            setupSearchPoi(event)
            setupBadges(event)
            setupComment(event)
            setupSelectCyclingTrackButton(event)
            setupMiniPois(event.miniPois)
            setupBuyTicket(event)
        }
    }

    private fun initRating() {
        // The click listener is set again on each rating emission. The event title is read when
        // the user taps, so it reflects whatever event is loaded at that moment.
        viewModel.rating.observe(viewLifecycleOwner) { rating ->
            binding.fragmentEventDetailRating.setRating(rating.rating)
            binding.fragmentEventDetailRating.setVotes(rating.votes)
            binding.fragmentEventDetailRating.setOnClickListener {
                val event = viewModel.event.value
                val title = event?.name?.parseAsHtml()?.toString()
                showDialogFragment(
                    BottomSheetRatingDialogFragment.newInstance(
                        getString(R.string.label_rate_of, title),
                    ),
                )
            }
        }
    }

    private fun initAttendees() {
        viewModel.attendees.observe(viewLifecycleOwner) { attendees ->
            val context: Context = binding.fragmentEventDetailAttendButton.context
            // Three states. null disables the button and shows the login-needed count text. true
            // uses the green tint, and a tap removes attendance. false uses the default tint, and
            // a tap registers attendance.
            when (attendees.isAttending) {
                null -> {
                    binding.fragmentEventDetailAttendButton.isEnabled = false
                    binding.fragmentEventDetailAttendButton.setOnClickListener(null)
                    // The count is passed twice: first to pick the plural form, then as the format
                    // argument. With 1 the singular form is chosen and shows 1.
                    binding.fragmentEventDetailAttendButton.text = context.resources.getQuantityString(
                        R.plurals.label_need_to_log_in_to_attend_count,
                        attendees.count,
                        attendees.count,
                    )
                    binding.fragmentEventDetailAttendButton.backgroundTintList = ContextCompat.getColorStateList(
                        context,
                        R.color.btn_color_selector,
                    )
                }

                true -> {
                    binding.fragmentEventDetailAttendButton.isEnabled = true
                    binding.fragmentEventDetailAttendButton.setOnClickListener {
                        viewModel.removeAttendance()
                    }
                    binding.fragmentEventDetailAttendButton.text = context.resources.getQuantityString(
                        R.plurals.label_i_will_attend_attend_count,
                        attendees.count,
                        attendees.count,
                    )
                    binding.fragmentEventDetailAttendButton.backgroundTintList = ContextCompat.getColorStateList(
                        context,
                        R.color.btn_color_selector_green,
                    )
                }

                else -> {
                    binding.fragmentEventDetailAttendButton.isEnabled = true
                    binding.fragmentEventDetailAttendButton.setOnClickListener {
                        viewModel.attend()
                    }
                    binding.fragmentEventDetailAttendButton.text = context.resources.getQuantityString(
                        R.plurals.label_i_will_attend_attend_count,
                        attendees.count,
                        attendees.count,
                    )
                    binding.fragmentEventDetailAttendButton.backgroundTintList = ContextCompat.getColorStateList(
                        context,
                        R.color.btn_color_selector,
                    )
                }
            }
        }
    }

    private fun initExhibitors() {
        viewModel.exhibitors.observe(viewLifecycleOwner) { exhibitors ->
            binding.fragmentEventDetailExhibitorsList.removeAllViews()
            binding.fragmentEventDetailExhibitorsList.visibility = if (exhibitors.isEmpty()) View.GONE else View.VISIBLE
            binding.fragmentEventDetailExhibitorsTitle.visibility = if (exhibitors.isEmpty()) View.GONE else View.VISIBLE
            // One header per place, inflated straight into the list (attachToRoot true), followed
            // by one button per model in that group.
            exhibitors.forEach { (place: Place, models: List<Model<Int>>) ->
                val itemExhibitorBinding = ItemExhibitorBinding.inflate(
                    layoutInflater,
                    binding.fragmentEventDetailExhibitorsList,
                    true,
                )
                itemExhibitorBinding.itemExhibitorTitle.text = place.name ?: ""
                for (model in models) {
                    val exhibitorButtonBinding = ItemExhibitorButtonBinding.inflate(
                        layoutInflater,
                        itemExhibitorBinding.itemExhibitorButtons,
                        true,
                    )
                    // Only Place and Caravan models get a title and a click target. Any other
                    // model type leaves an empty button with no click action.
                    when (model) {
                        is Place -> {
                            val title = model.nameWithStars ?: ""
                            exhibitorButtonBinding.itemExhibitorButton.text = title
                            exhibitorButtonBinding.itemExhibitorButton.setOnClickListener {
                                // The click assumes the model has an id. A null id throws here at
                                // tap time.
                                replaceFragment(PlaceDetailFragment.newInstance(model.id!!, title))
                            }
                        }

                        is Caravan -> {
                            val title = model.nameWithStars ?: ""
                            exhibitorButtonBinding.itemExhibitorButton.text = title
                            exhibitorButtonBinding.itemExhibitorButton.setOnClickListener {
                                replaceFragment(CaravanDetailFragment.newInstance(model.id!!, title))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initRelations() {
        binding.fragmentEventDetailRelationsList.adapter = relationsAdapter
        // Removing the item animator means swapping data when a chip changes redraws the list at
        // once.
        binding.fragmentEventDetailRelationsList.setHasFixedSize(true)
        binding.fragmentEventDetailRelationsList.itemAnimator = null

        // Reads relations.value!! at the moment a chip is checked. In this fragment chips are
        // checked programmatically only inside the relations observer below, at which point the
        // value is already set.
        binding.fragmentEventDetailRelationsTypesChips.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.fragment_event_detail_relations_types_places -> {
                    relationsAdapter.setData(viewModel.relations.value!!.places ?: emptyList())
                }

                R.id.fragment_event_detail_relations_types_events -> {
                    relationsAdapter.setData(viewModel.relations.value!!.events ?: emptyList())
                }

                R.id.fragment_event_detail_relations_types_caravans -> {
                    relationsAdapter.setData(viewModel.relations.value!!.caravans ?: emptyList())
                }

                R.id.fragment_event_detail_relations_types_articles -> {
                    relationsAdapter.setData(viewModel.relations.value!!.articles ?: emptyList())
                }
            }
        }

        viewModel.relations.observe(viewLifecycleOwner) { relations ->
            binding.fragmentEventDetailRelationsTitle.isVisible = relations.hasAny
            binding.fragmentEventDetailRelationsList.isVisible = relations.hasAny
            binding.fragmentEventDetailRelationsTypes.isVisible = relations.hasAny
            binding.fragmentEventDetailRelationsTypesPlaces.isVisible = !relations.places.isNullOrEmpty()
            binding.fragmentEventDetailRelationsTypesEvents.isVisible = !relations.events.isNullOrEmpty()
            binding.fragmentEventDetailRelationsTypesCaravans.isVisible = !relations.caravans.isNullOrEmpty()
            binding.fragmentEventDetailRelationsTypesArticles.isVisible = !relations.articles.isNullOrEmpty()
            // Checks the first non-empty group in the order places, events, caravans, articles.
            // That triggers the chip listener above, which loads the list. Example: no places and
            // 3 events checks the events chip, which sets those 3 events. If every group is empty,
            // no chip is checked.
            when {
                relations.places?.isNotEmpty() == true -> {
                    binding.fragmentEventDetailRelationsTypesChips.check(R.id.fragment_event_detail_relations_types_places)
                }

                relations.events?.isNotEmpty() == true -> {
                    binding.fragmentEventDetailRelationsTypesChips.check(R.id.fragment_event_detail_relations_types_events)
                }

                relations.caravans?.isNotEmpty() == true -> {
                    binding.fragmentEventDetailRelationsTypesChips.check(R.id.fragment_event_detail_relations_types_caravans)
                }

                relations.articles?.isNotEmpty() == true -> {
                    binding.fragmentEventDetailRelationsTypesChips.check(R.id.fragment_event_detail_relations_types_articles)
                }
            }
        }
    }

    private fun initWeather() {
        binding.fragmentEventDetailWeather.adapter = weatherAdapter
        binding.fragmentEventDetailWeather.setHasFixedSize(true)

        viewModel.weatherData.observe(viewLifecycleOwner) { data: EventDetailFragmentViewModel.WeatherData? ->
            binding.fragmentEventDetailWeatherTitle.text = if (data != null && data.name != null) {
                getString(R.string.title_forecast_village, data.name)
            } else {
                getString(R.string.title_forecast)
            }
            weatherAdapter.setData(data?.forecast ?: emptyList())
            // Both the title and the list are hidden when there is no data or the forecast list is
            // empty.
            binding.fragmentEventDetailWeatherTitle.isVisible = data != null && data.forecast.isNotEmpty()
            binding.fragmentEventDetailWeather.isVisible = data != null && data.forecast.isNotEmpty()
        }
    }

    private fun setupSlideshow(event: Event) {
        // Cleared first because this runs on every event emission.
        binding.fragmentEventDetailSlideshow.clearImages()
        val imageUris = event.photos
            ?.getGalleryUris()
            ?.takeIf { it.isNotEmpty() }
        if (imageUris != null) {
            binding.fragmentEventDetailSlideshow.addImages(imageUris)
        } else {
            // Used when photos is null or yields no gallery URIs, so the slideshow never ends up
            // empty.
            val imageFallback = ContextCompat.getDrawable(requireContext(), R.drawable.image_fallback)!!
            binding.fragmentEventDetailSlideshow.addImage(imageFallback)
        }
    }

    private fun setupPoi(event: Event) {
        // A teaserPoiNumber of 0 means there is no POI marker, so the view is hidden.
        if (event.teaserPoiNumber != 0) {
            binding.fragmentEventDetailPoi.number = event.teaserPoiNumber
            binding.fragmentEventDetailPoi.sign = event.teaserPoiSign
            binding.fragmentEventDetailPoi.visibility = View.VISIBLE
        } else {
            binding.fragmentEventDetailPoi.visibility = View.GONE
        }
    }

    private fun setupTitle(event: Event) {
        binding.fragmentEventDetailTitle.text = event.name?.parseAsHtml()?.toString()
    }

    private fun setupEventTimes(event: Event) {
        // Times without startAt are dropped because DateData needs a date. If eventTimes is null,
        // null is passed to setData.
        val eventDates = event.eventTimes
            ?.filter { it.startAt != null }
            ?.map { DateButtonsAdapter.DateData(it.startAt!!, it.description) }
        dateButtonsAdapter.setData(eventDates)
    }

    private fun setupDistance(event: Event) {
        // Requires locality to hold a value by the time the first event arrives, or the !! throws.
        val locality = viewModel.locality.value!!
        val context = context ?: return
        // A 0.0 latitude or longitude on the device locality counts as unknown. In that case, or
        // when the event has no coordinates, the distance text is left unchanged.
        if (locality.latitude != 0.0 && locality.longitude != 0.0 &&
            event.latitude != null && event.longitude != null
        ) {
            val distanceString = MapUtils.formatDistance(
                context,
                event.latitude!!,
                event.longitude!!,
                locality.latitude,
                locality.longitude,
            )
            binding.fragmentEventDetailDistance.text = distanceString
        }
    }

    private fun setupInfoButtons(event: Event) {
        // Buttons depend on the data. Contact needs a name. Nearby needs coordinates and an id.
        // Navigate needs only coordinates. Gallery needs at least one full-resolution photo.
        binding.fragmentEventDetailInfoButtons.clearButtons()
        if (event.name != null) {
            binding.fragmentEventDetailInfoButtons.addButton(
                R.id.button_contact,
                R.string.label_contact,
                R.drawable.ic_outline_mail_24,
            )
        }
        if (event.latitude != null && event.longitude != null) {
            if (event.id != null) {
                binding.fragmentEventDetailInfoButtons.addButton(
                    R.id.button_nearby,
                    R.string.label_nearby,
                    R.drawable.ic_outline_location_on_24,
                )
            }
            binding.fragmentEventDetailInfoButtons.addButton(
                R.id.button_navigate,
                R.string.label_navigate,
                R.drawable.ic_outline_directions_car_24,
            )
        }
        if (event.fullResPhotoUris.isNotEmpty()) {
            binding.fragmentEventDetailInfoButtons.addButton(
                R.id.button_gallery,
                R.string.label_gallery,
                R.drawable.ic_outline_image_24,
            )
        }
        // The listener captures this event, so buttons added for an older emission are replaced
        // together with their handler.
        binding.fragmentEventDetailInfoButtons.setOnItemClickListener { item ->
            val context = context ?: return@setOnItemClickListener
            when (item.id) {
                R.id.button_contact -> {
                    // Missing contact fields become empty strings and missing coordinates become
                    // 0.0. The name is non-null here because the contact button exists only when
                    // it is.
                    replaceFragment(
                        ContactFragment.newInstance(
                            ContactFragment.Extras(
                                event.name!!,
                                event.location ?: "",
                                event.street ?: "",
                                event.postalCode ?: "",
                                event.village?.name ?: "",
                                event.village?.district?.name ?: "",
                                event.village?.region?.name ?: "",
                                latitude = event.latitude ?: 0.0,
                                longitude = event.longitude ?: 0.0,
                                links = ContactFragment.Extras.Links(
                                    phone = event.phone ?: "",
                                    email = event.email ?: "",
                                    website = event.website ?: "",
                                    facebook = event.facebook ?: "",
                                ),
                            ),
                        ),
                    )
                }

                R.id.button_gallery -> {
                    IntentUtils.openGallery(
                        context,
                        event.fullResPhotoUris.toTypedArray(),
                    )
                }

                R.id.button_navigate -> {
                    IntentUtils.navigateTo(context, event.latitude!!, event.longitude!!)
                }

                R.id.button_nearby -> {
                    // Passes the event's own coordinates and its id, wrapped in a single-element
                    // set, along with the Event class.
                    replaceFragment(
                        NearbyFragment.newInstance(
                            event.latitude!!,
                            event.longitude!!,
                            Event::class.java,
                            setOf(event.id!!),
                        ),
                    )
                }
            }
        }
    }

    private fun setupInfo(event: Event) {
        binding.fragmentEventDetailAdmission.text = event.admission
        // Hidden when admission is null or blank.
        binding.fragmentEventDetailAdmission.visibility = if (event.admission?.isNotBlank() == true) View.VISIBLE else View.GONE
    }

    private fun setupLocationInfo(event: Event) {
        val locationInfoString = event.getFullLocation(requireContext())
        binding.fragmentEventDetailLocation.text = locationInfoString
        // getFullLocation may return an empty string, and a blank result hides the view.
        binding.fragmentEventDetailLocation.visibility = if (locationInfoString.isNotBlank()) View.VISIBLE else View.GONE
    }

    private fun setupPerex(event: Event) {
        // The displayed text is the perex with HTML parsed away, while the speech control is given
        // the raw perex string.
        binding.fragmentEventDetailPerex.text = event.perex?.parseAsHtml()?.toString()
        binding.fragmentEventDetailTts.text = event.perex
    }

    private fun setupShowMore(event: Event) {
        // The extras are built when the user taps, from the event captured at setup time.
        binding.fragmentEventDetailShowMore.setOnClickListener { view ->
            val publishedBlocks = event.blocks?.filter { it.isPublished == true } ?: emptyList()
            val extras = DetailInfoActivity.Extras(
                publishedBlocks,
                event.fullResPhotoUris.firstOrNull(),
                event.perex ?: "",
                event.name ?: "",
                event.transport?.joinToString { view.context.getString(it.titleRes) } ?: "",
                event.parking?.joinToString { view.context.getString(it.titleRes) } ?: "",
                event.payments?.joinToString { view.context.getString(it.titleRes) } ?: "",
                accommodation = event.accommodation?.joinToString { view.context.getString(it.titleRes) } ?: "",
                food = event.food?.joinToString { view.context.getString(it.titleRes) } ?: "",
                suitableFor = event.suitableFor?.joinToString { view.context.getString(it.titleRes) } ?: "",
                sourceUrl = event.source?.url ?: "",
                sourceName = event.source?.name ?: "",
                modifiedAt = event.modifiedAt,
            )
            IntentUtils.openInfoDetail(view.context, extras)
        }
    }

    private fun setupSearchPoi(event: Event) {
        val places = event.places ?: emptyList()
        val tracks = event.tracks ?: emptyList()
        // Shown only if at least one place has a non-empty POI list. Tracks do not affect
        // visibility, but they are passed along to the search.
        val showButton = places.any { it.pois?.isNotEmpty() == true }
        binding.fragmentEventDetailSearchPoi.visibility = if (showButton) View.VISIBLE else View.GONE
        binding.fragmentEventDetailSearchPoi.setOnClickListener {
            val context = context ?: return@setOnClickListener
            AppIntentUtils.searchPoi(context, tracks, places)
        }
    }

    private fun setupBadges(event: Event) {
        val context = context ?: return
        binding.fragmentDetailEventBadges.removeBadges()
        // Entries lacking a name or an id are filtered out before the !! uses below. Tags get red
        // badges and categories get blue ones.
        val tags = event.tags?.filter { it.name != null && it.id != null } ?: emptyList()
        val categories = event.categories?.filter { it.name != null && it.id != null } ?: emptyList()
        tags.forEach { tag ->
            binding.fragmentDetailEventBadges.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(context, R.color.red),
                    tag.name!!,
                ),
            ).setOnClickListener {
                // Opens the events list filtered by this single tag id, titled with the tag name.
                replaceFragment(
                    EventsListFragment.newInstance(
                        tag.name!!,
                        EventsFilter(tagIds = setOf(tag.id!!)),
                        false,
                    ),
                )
            }
        }
        categories.forEach { category ->
            binding.fragmentDetailEventBadges.addBadge(
                Badge.TextContent(
                    ContextCompat.getColor(context, R.color.blue),
                    category.name!!,
                ),
            ).setOnClickListener {
                replaceFragment(
                    EventsListFragment.newInstance(
                        category.name!!,
                        EventsFilter(
                            categoryIds = setOf(category.id!!),
                        ),
                        false,
                    ),
                )
            }
        }
        binding.fragmentDetailEventBadges.isVisible = tags.isNotEmpty() || categories.isNotEmpty()
    }

    private fun setupComment(event: Event) {
        // Counts ratings that carry a non-blank comment. For example, 5 ratings of which 2 have
        // text gives 2, and null ratings gives 0.
        val votesWithComment = event.ratings?.count { !it.comment.isNullOrBlank() } ?: 0
        binding.fragmentEventDetailComment.text = getString(R.string.label_to_comment_count, votesWithComment)
        binding.fragmentEventDetailComment.setOnClickListener { view ->
            val id = event.id ?: return@setOnClickListener
            val title = (event.name ?: "").parseAsHtml().toString()
            val user = AppPreferences.getUser(view.context)
            // Starts the rate flow with the current user's id. A true result reloads the data
            // through rateLauncher.
            rateLauncher.launch(Rate.Request(id, event.javaClass, title, user.id))
        }
    }

    private fun setupSelectCyclingTrackButton(event: Event) {
        // The button is shown with a handler only when tracks is non-empty; otherwise it is hidden
        // and its handler cleared.
        if (!event.tracks.isNullOrEmpty()) {
            binding.fragmentEventDetailSelectCyclingTrack.visibility = View.VISIBLE
            binding.fragmentEventDetailSelectCyclingTrack.setOnClickListener {
                replaceFragment(TracksListProvidedFragment.newInstance(event.tracks!!))
            }
        } else {
            binding.fragmentEventDetailSelectCyclingTrack.visibility = View.GONE
            binding.fragmentEventDetailSelectCyclingTrack.setOnClickListener(null)
        }
    }

    private fun setupMiniPois(miniPois: List<PoiMini>) {
        val context = context ?: return
        // Hands the adapter a fresh copy of the list rather than the event's own instance.
        miniPoisAdapter.setData(miniPois.toList())
        binding.fragmentEventDetailMiniPoisTitle.text = context.getString(
            R.string.title_mini_pois_count,
            miniPois.size,
        )
        binding.fragmentEventDetailMiniPoisTitle.isVisible = miniPois.isNotEmpty()
        binding.fragmentEventDetailMiniPoisRecycler.isVisible = miniPois.isNotEmpty()
        // The play button appears as soon as any single mini POI has both coordinates, even if
        // others lack them.
        binding.fragmentEventDetailMiniPoisPlay.isVisible = miniPois.any { it.latitude != null && it.longitude != null }
    }

    private fun setupBuyTicket(event: Event) {
        // A non-null ticketEventId turns the buy button on.
        if (event.ticketEventId != null) {
            binding.fragmentEventDetailBuyTicket.visibility = View.VISIBLE
            binding.fragmentEventDetailBuyTicket.setOnClickListener { view ->
                    if (event.ticketPurchaseTerms?.isNotBlank() == true) {
                        showDialogFragment(
                            DialogUtils.buildTicketPurchaseTermsDialog(view.context, event.ticketPurchaseTerms!!),
                        )
                    } else {
                        event.getTicketPublicUri(view.context)?.let {
                            IntentUtils.openWebBrowser(view.context, it.toString())
                        }
                    }
                }
        } else {
            binding.fragmentEventDetailBuyTicket.visibility = View.GONE
            binding.fragmentEventDetailBuyTicket.setOnClickListener(null)
        }
    }

    private fun updateDateInfoText(date: DateButtonsAdapter.DateData) {
        binding.fragmentEventDetailTime.text = formatDateTime(date.date)
        binding.fragmentEventDetailTime.visibility = View.VISIBLE
        binding.fragmentEventDetailTimeDescription.text = date.description
        // The description line is hidden when it is null or blank.
        binding.fragmentEventDetailTimeDescription.visibility = when (date.description.isNullOrBlank()) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }

    /**
     * Produces "<long date>, <start time>" and appends " - <end time>" when a matching end exists.
     * Every part is formatted in EventTime.TIME_ZONE with the default locale.
     */
    private fun formatDateTime(date: Date): String {
        val locale = Locale.getDefault()
        val calendar = Calendar.getInstance(EventTime.TIME_ZONE, locale)
            .apply {
                time = date
            }
        val dateDateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale).apply {
            timeZone = EventTime.TIME_ZONE
        }
        val timeDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale).apply {
            timeZone = EventTime.TIME_ZONE
        }
        return buildString {
            append(dateDateFormat.format(calendar.time))
            append(", ")
            append(timeDateFormat.format(calendar.time))
            // The end time is found by matching the start in milliseconds against the loaded
            // event's times, taking the first match that has an endAt. Only the end's time of day
            // is appended, so an end on a later day shows no date of its own.
            val eventTime = viewModel.event.value
                ?.eventTimes
                ?.find { it.startAt?.time == date.time && it.endAt != null }
            if (eventTime != null) {
                calendar.time = eventTime.endAt!!
                append(" - ")
                append(timeDateFormat.format(calendar.time))
            }
        }
    }

    private fun navigateToMiniPois() {
        // Navigates only when the event has a POI with at least one mini POI. The title falls back
        // to poiId 0 when the id is null.
        val poi = viewModel.event.value?.poi ?: return
        if (poi.poiMinis.isNullOrEmpty()) return
        replaceFragment(
            MiniPoisFragment.newInstance(
                poi,
                getString(R.string.title_poi_id_with_mini_pois, poi.poiId ?: 0),
            ),
        )
    }

    override fun onRated(rating: Int) {
        // Called by the rating bottom sheet opened in initRating, with the chosen value.
        viewModel.rate(rating)
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // Unknown dialog ids are ignored.
        when (id) {
            R.id.dialog_login_required -> signInLauncher.launch()
            R.id.dialog_ticket_purchase_terms -> {
                // Silently returns if the view is detached or the event has no ticket URI.
                IntentUtils.openWebBrowser(
                    context ?: return,
                    viewModel.event.value?.getTicketPublicUri(context ?: return)?.toString() ?: return,
                )
            }
        }
    }

    companion object {

        /**
         * Argument keys read by the view model factory and in onCreate.
         */
        private const val EXTRA_EVENT_ID = "sk.callevia.app.ExtraEventId"

        private const val EXTRA_EVENT_TITLE = "sk.callevia.app.ExtraEventTitle"

        /**
         * The way this file sets the arguments that the view model factory needs; without them the
         * factory's !! throws.
         */
        @JvmStatic
        fun newInstance(eventId: Int, title: String) = EventDetailFragment().apply {
            arguments = bundleOf(
                EXTRA_EVENT_ID to eventId,
                EXTRA_EVENT_TITLE to title,
            )
        }
    }
}
