/*
 * Shows one track's detail, driven by TrackDetailFragmentViewModel, which is built from the track
 * ID and title in the arguments. Its LiveData for data, title, loader, rating, weather, locality
 * and message feed the views, and every emission of data reruns the setup functions that fill the
 * slideshow, texts, badges, buttons, recorder row, comments and mini POIs. User actions leave
 * through result launchers for favourites, sign-in and rating, through replaceFragment for places,
 * the map and mini POIs, and through intents for sharing, navigation, the gallery and the tracker.
 * The binding exists only while the view does, whereas the adapters and the scroll position live
 * as long as the fragment.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentTrackDetailBinding
import sk.callevia.app.service.TrackTrackerService
import sk.callevia.app.ui.TrackTrackerActivity
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.TrackDetailFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.data.callevia.model.getGalleryUris
import sk.callevia.common.ui.DetailInfoActivity
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.adapter.WeatherAdapter
import sk.callevia.common.ui.contract.Rate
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
import sk.callevia.common.ui.widget.InfoText

/**
 * Detail screen for a single cycling track. It receives star ratings from the bottom sheet and the
 * positive click of the login-required dialog.
 */
class TrackDetailFragment : Fragment(), BottomSheetRatingDialogFragment.OnRated,
    AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {
        /**
         * Argument keys: newInstance writes them and the view model factory reads them back.
         */
        private const val EXTRA_TRACK_ID = "sk.callevia.app.ExtraTrackId"
        private const val EXTRA_TRACK_TITLE = "sk.callevia.app.ExtraTrackTitle"

        @JvmStatic
        fun newInstance(trackId: Int, title: String) = TrackDetailFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_TRACK_ID, trackId)
                putString(EXTRA_TRACK_TITLE, title)
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentTrackDetailBinding? = null
    /**
     * Reading it outside that window throws NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Kept on the fragment so the scroll position survives a return from the back stack.
     */
    private var lastScrollPos = 0

    /**
     * Built lazily on first access; the ID falls back to 0 and the title to an empty string only
     * when their keys are missing, while a missing bundle throws.
     */
    private val viewModel by viewModels<TrackDetailFragmentViewModel> {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getInt(EXTRA_TRACK_ID, 0)!!,
            arguments?.getString(EXTRA_TRACK_TITLE, "")!!
        )
    }

    /**
     * Launchers are registered as fields because registerForActivityResult must run before the
     * fragment is created; the favourites and sign-in results are ignored.
     */
    private val addTrackToFavoritesLauncher =
        registerForActivityResult(AddTrackToFavorites()) {
            // do nothing
        }
    private val signInLauncher =
        registerForActivityResult(SignIn()) {
            // do nothing
        }
    /**
     * The track is reloaded only after a rating was submitted, so the rating and comment count
     * refresh.
     */
    private val rateLauncher =
        registerForActivityResult(Rate()) { rated ->
            if (rated) {
                viewModel.loadData()
            }
        }

    /**
     * Created once per fragment and reattached to each new view in initContent.
     */
    private val miniPoisAdapter: TeaserAdapterBigVertical<PoiMini> by TeaserAdaptersBigVerticalLazy(
        PoiMini::class.java
    )
    private val weatherAdapter = WeatherAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An id of 0 is the missing-id default, so no visit is recorded for it.
        arguments?.getInt(EXTRA_TRACK_ID, 0)?.takeIf { it != 0 }?.let { id ->
            viewModel.visitTrack(javaClass.simpleName, id)
        }
        // Configured in onCreate rather than per view, since the adapter survives view recreation.
        miniPoisAdapter.run {
            // Any mini POI click opens the whole mini POI list rather than that single item.
            setOnItemClickListener {
                navigateToMiniPois()
            }
            setShowVotes(false)
            setLoaderEnabled(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentTrackDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every init reads binding and observes with viewLifecycleOwner, so observers stop with
        // this view and are registered again for the next one.
        initTextToSpeech()
        initToolbar()
        initLoader()
        initContent()
        initRating()
        initWeather()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        // Restores the offset saved in onDestroyView; on the first creation it is 0, the top.
        binding.fragmentTrackDetailScrollView.scrollY = lastScrollPos
    }

    override fun onResume() {
        super.onResume()
        // The recording may have started or ended in the tracker since the row was last set.
        viewModel.data.value?.let { setupTrackRecorder(it.track) }
    }

    override fun onPause() {
        // Speech stops whenever the fragment leaves the foreground; the engine itself is released
        // only in onDestroyView.
        binding.fragmentTrackDetailTts.stop()
        super.onPause()
    }

    /**
     * The adapters outlive the view, so they are detached here.
     */
    override fun onDestroyView() {
        // Saved before the binding is cleared, since the scroll view is unreachable after that.
        lastScrollPos = binding.fragmentTrackDetailScrollView.scrollY
        binding.fragmentTrackDetailWeather.adapter = null
        binding.fragmentTrackDetailMiniPoisRecycler.adapter = null
        // Releases the engine set up in initTextToSpeech; the next view initialises a new one.
        binding.fragmentTrackDetailTts.shutdown()
        // Cleared only after the lines above, which still need the views.
        _binding = null
        super.onDestroyView()
    }

    private fun initTextToSpeech() {
        // The speech button becomes visible only after the engine reports success.
        binding.fragmentTrackDetailTts.initTextToSpeech { status ->
            if (status == TextToSpeech.SUCCESS) {
                binding.fragmentTrackDetailTts.visibility = View.VISIBLE
            }
        }
    }

    private fun initToolbar() {
        binding.toolbar.run {
            // Returning true reports every menu click as handled, including ids not matched below.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_favorite -> {
                        // Both actions read the latest loaded track and do nothing until one has
                        // arrived.
                        val track: Track? = viewModel.data.value?.track
                        if (track != null) {
                            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                                addTrackToFavoritesLauncher.launch(track)
                            }
                        }
                    }

                    R.id.menu_share -> {
                        val track: Track? = viewModel.data.value?.track
                        // context is null while the fragment is detached, so it is checked instead
                        // of required.
                        val ctx: Context? = this@TrackDetailFragment.context
                        if (track != null && ctx != null) {
                            // Sharing is skipped when the track has no public URI.
                            track.getPublicUri(ctx)?.let { uri ->
                                IntentUtils.shareUrl(ctx, uri.toString())
                            }
                        }
                    }
                }
                true
            }
            setNavigationOnClickListener { onBackPressed() }
        }
        viewModel.title.observe(viewLifecycleOwner) { title ->
            binding.toolbar.title = title
        }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { isLoading ->
            binding.fragmentTrackDetailLoader.setLoading(isLoading)
        }
    }

    private fun initContent() {
        binding.run {
            fragmentTrackDetailInfoButtons.setLayout(InfoButtons.ViewLayout.CIRCLE)
            fragmentTrackDetailMiniPoisRecycler.adapter = miniPoisAdapter
            // This button hands the track's POI to AppIntentUtils.searchMiniPoi and does nothing
            // when the track has none.
            fragmentTrackDetailMiniPoisPlay.setOnClickListener {
                val poi = viewModel.data.value?.track?.poi
                if (poi != null) {
                    AppIntentUtils.searchMiniPoi(it.context, poi)
                }
            }
            fragmentTrackDetailPoi.setOnClickListener {
                navigateToMiniPois()
            }
        }
        // Each emission rebuilds every section from scratch, which is why the setup functions
        // clear slideshow images, badges and info buttons before adding new ones.
        viewModel.data.observe(viewLifecycleOwner) { data ->
            if (data == null) return@observe
            val track = data.track
            setupSlideshow(track)
            setupPoi(track)
            setupTitle(track)
            setupDistance(track)
            setupInfo(track)
            setupBadges(track)
            setupPerex(track)
            setupShowMore(track)
            // trackData may be null; only the map button depends on it.
            setupInfoButtons(track, data.trackData)
            // Also called from onResume with the last loaded track.
            setupTrackRecorder(track)
            setupComment(track)
            setupMiniPois(track.miniPois)
        }
    }

    private fun initRating() {
        viewModel.rating.observe(viewLifecycleOwner) { rating ->
            binding.fragmentTrackDetailRating.setRating(rating.rating)
            binding.fragmentTrackDetailRating.setVotes(rating.votes)
            // The listener is reset on each rating emission and reads viewModel.title at click
            // time; the chosen stars come back through onRated.
            binding.fragmentTrackDetailRating.setOnClickListener {
                val text = getString(R.string.label_rate_of, viewModel.title.value)
                showDialogFragment(BottomSheetRatingDialogFragment.newInstance(text))
            }
        }
    }

    private fun initWeather() {
        binding.fragmentTrackDetailWeather.adapter = weatherAdapter
        // Lets RecyclerView skip re-measuring itself when the adapter's items change.
        binding.fragmentTrackDetailWeather.setHasFixedSize(true)
        viewModel.weatherData.observe(viewLifecycleOwner) { weather ->
            weatherAdapter.setData(weather ?: emptyList())
            // The title and the list are hidden while there is no forecast.
            binding.fragmentTrackDetailWeatherTitle.isVisible = !weather.isNullOrEmpty()
            binding.fragmentTrackDetailWeather.isVisible = !weather.isNullOrEmpty()
        }
    }

    private fun setupSlideshow(track: Track) {
        // Images are cleared first so a reload does not append to the previous set; without
        // gallery photos one fallback drawable is shown, and getDrawable must find it or !!
        // throws.
        binding.fragmentTrackDetailSlideshow.clearImages()
        val galleryUris = track.photos?.getGalleryUris()
        if (galleryUris?.isNotEmpty() == true) {
            binding.fragmentTrackDetailSlideshow.addImages(galleryUris)
        } else {
            binding.fragmentTrackDetailSlideshow.addImage(
                ContextCompat.getDrawable(requireContext(), R.drawable.image_fallback)!!
            )
        }
    }

    private fun setupPoi(track: Track) {
        // A teaser number of 0 means the track has no POI badge.
        if (track.teaserPoiNumber != 0) {
            binding.fragmentTrackDetailPoi.number = track.teaserPoiNumber
            binding.fragmentTrackDetailPoi.sign = track.teaserPoiSign
            binding.fragmentTrackDetailPoi.visibility = View.VISIBLE
        } else {
            binding.fragmentTrackDetailPoi.visibility = View.GONE
        }
    }

    private fun setupTitle(track: Track) {
        // The name is HTML; parsing and then toString strips the markup, so an encoded &amp; shows
        // as &.
        binding.fragmentTrackDetailTitle.text = track.name?.parseAsHtml()?.toString()
    }

    /**
     * The distance is measured to the start of the track. A locality coordinate of exactly 0.0
     * counts as unknown, and the text is then left unchanged.
     */
    private fun setupDistance(track: Track) {
        // The !! requires the locality LiveData to hold a value whenever data emits.
        val locality: AppPreferences.Locality = viewModel.locality.value!!
        val ctx: Context = context ?: return
        val start: Place = track.placeStart ?: return
        // For example, a saved locality of (48.1, 0.0) skips the distance even when the start
        // place has both coordinates.
        if (locality.latitude != 0.0 && locality.longitude != 0.0 &&
            start.latitude != null && start.longitude != null
        ) {
            binding.fragmentTrackDetailDistance.text = MapUtils.formatDistance(
                ctx,
                start.latitude!!,
                start.longitude!!,
                locality.latitude,
                locality.longitude
            )
        }
    }

    /**
     * Each line is hidden when its value is missing. The start and end places open their detail.
     */
    private fun setupInfo(track: Track) {
        val ctx: Context = context ?: return
        val startLocality = track.startLocality?.takeIf { it.isNotBlank() }
        val endLocality = track.endLocality?.takeIf { it.isNotBlank() }
        // For example, start "A" and end "B" give the combined label, only "A" gives "A", and two
        // blank values give null, which hides the line.
        val locality = if (startLocality != null && endLocality != null) {
            ctx.getString(R.string.label_start_end_locality, startLocality, endLocality)
        } else {
            startLocality ?: endLocality
        }
        binding.fragmentTrackDetailLocality.text = locality
        binding.fragmentTrackDetailLocality.isVisible = locality != null

        setupPlace(binding.fragmentTrackDetailStart, track.placeStart)
        setupPlace(binding.fragmentTrackDetailEnd, track.placeEnd)

        // The length is rounded to whole kilometres, so 12.6 shows as 13.
        binding.fragmentTrackDetailLength.text =
            track.length?.let { ctx.getString(R.string.label_value_kilometers, it.roundToInt()) }
        binding.fragmentTrackDetailLength.isVisible = track.length != null

        // Null entries are dropped and CITY uses the road bike label; the when has no else, so a
        // new Bike value must be added here to compile. An empty list yields an empty string,
        // which hides the line.
        val bikes = track.bikes?.filterNotNull()?.joinToString(", ") { bike ->
            when (bike) {
                Track.Bike.CITY -> ctx.getString(R.string.label_road_bike)
                Track.Bike.CROSS -> ctx.getString(R.string.label_cross_bike)
                Track.Bike.MTB -> ctx.getString(R.string.label_mtb)
            }
        }
        binding.fragmentTrackDetailBike.text = bikes
        binding.fragmentTrackDetailBike.isVisible = !bikes.isNullOrEmpty()
    }

    private fun setupPlace(view: InfoText, place: Place?) {
        // nameWithStars is both the shown text and the title for PlaceDetailFragment; the listener
        // is cleared without an id so a refilled view does not keep opening an earlier place.
        val title = place?.nameWithStars
        view.text = title
        view.isVisible = title != null
        val id = place?.id
        if (id != null && title != null) {
            view.setOnClickListener { replaceFragment(PlaceDetailFragment.newInstance(id, title)) }
        } else {
            view.setOnClickListener(null)
        }
    }

    /**
     * The badges are views of the constraint layout, laid out by its flow helper.
     */
    private fun setupBadges(track: Track) {
        val ctx: Context = context ?: return
        val container = binding.fragmentTrackDetailBadges
        val flow = binding.fragmentTrackDetailBadgesFlow
        // Walks backwards so removals do not shift the indexes still to visit, and removes only
        // Badge children, keeping the flow helper and any other views.
        for (i in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(i)
            if (child is Badge) {
                container.removeView(child)
            }
        }
        // Each badge gets a generated id because the flow references its children by id; it is
        // added to the container before its id is collected.
        val ids = track.getDetailBadges(ctx).map { content ->
            Badge(ctx).apply {
                id = View.generateViewId()
                this.content = content
                container.addView(this)
            }.id
        }
        // Replacing referencedIds also drops the ids of the badges removed above.
        flow.referencedIds = ids.toIntArray()
        container.isVisible = ids.isNotEmpty()
    }

    private fun setupPerex(track: Track) {
        // The perex is stored as HTML and is converted to plain text for display.
        binding.fragmentTrackDetailPerex.text = track.perex?.parseAsHtml()?.toString()
        // The speech view gets the unparsed perex, while the text view shows the parsed text.
        binding.fragmentTrackDetailTts.text = track.perex
    }

    private fun setupShowMore(track: Track) {
        binding.fragmentTrackDetailShowMore.isVisible = !track.perex.isNullOrBlank()
        // The listener captures this emission's track; blocks is always empty here, and a null
        // perex or name becomes an empty string.
        binding.fragmentTrackDetailShowMore.setOnClickListener { v ->
            val extras = DetailInfoActivity.Extras(
                blocks = emptyList(),
                perex = track.perex ?: "",
                title = track.name?.parseAsHtml()?.toString() ?: "",
            )
            IntentUtils.openInfoDetail(v.context, extras)
        }
    }

    /**
     * The buttons are rebuilt on each emission. The map needs the route data, navigation the start
     * place's position and the gallery at least one photo.
     */
    private fun setupInfoButtons(track: Track, trackData: TrackData?) {
        binding.fragmentTrackDetailInfoButtons.clearButtons()
        if (trackData != null) {
            binding.fragmentTrackDetailInfoButtons.addButton(
                R.id.button_map,
                R.string.label_map,
                R.drawable.ic_menu_map
            )
        }
        val start: Place? = track.placeStart
        if (start?.latitude != null && start.longitude != null) {
            binding.fragmentTrackDetailInfoButtons.addButton(
                R.id.button_navigate,
                R.string.label_navigate,
                R.drawable.ic_outline_directions_car_24
            )
        }
        if (track.fullResPhotoUris.isNotEmpty()) {
            binding.fragmentTrackDetailInfoButtons.addButton(
                R.id.button_gallery,
                R.string.label_gallery,
                R.drawable.ic_outline_image_24
            )
        }
        binding.fragmentTrackDetailInfoButtons.setOnItemClickListener {
            val ctx: Context = context ?: return@setOnItemClickListener
            when (it.id) {
                // trackData!! and start!! hold because each button is added above only when its
                // value is non-null, and the listener captures those same values.
                R.id.button_map -> replaceFragment(TrackMapFragment.newInstance(track, trackData!!))

                R.id.button_navigate -> IntentUtils.navigateTo(ctx, start!!.latitude!!, start.longitude!!)

                R.id.button_gallery ->
                    IntentUtils.openGallery(ctx, track.fullResPhotoUris.toTypedArray())
            }
        }
    }

    /**
     * A track can be recorded only with a route file and a start and end place that each have a
     * POI and a position, as TrackTrackerActivity requires. Otherwise the row is hidden and the
     * unofficial-track message shows instead.
     */
    private fun setupTrackRecorder(track: Track) {
        // For example, a start place with poiId 0 makes the track unrecordable even when both
        // places have positions.
        val recordable = track.fileName != null &&
            listOf(track.placeStart, track.placeEnd).all { place ->
                place != null && place.id != null && place.poiId != 0 &&
                    place.latitude != null && place.longitude != null
            }
        binding.fragmentTrackDetailTrackRecorder.isVisible = recordable
        binding.fragmentTrackDetailUnofficialMessage.isVisible = !recordable
        // Visibility is set before this check, so the row's state is updated even while detached.
        val ctx: Context = context ?: return
        val title = track.name?.parseAsHtml()?.toString() ?: ""
        // While this track is being recorded, the row tells so.
        binding.fragmentTrackDetailTrackRecorderSubtitle.text =
            if (TrackTrackerService.isRunning() && AppPreferences.getTrackRecord(ctx).trackId == track.id) {
                ctx.getString(R.string.label_tracking_track, title)
            } else {
                ctx.getString(R.string.layout_record_track_hint)
            }
        binding.fragmentTrackDetailTrackRecorder.setOnClickListener {
            // The whole Track is sent as an extra, so it has to be a type Intent.putExtra accepts.
            startActivity(
                Intent(it.context, TrackTrackerActivity::class.java)
                    .putExtra(TrackTrackerActivity.EXTRA_TRACK, track)
            )
        }
    }

    private fun setupComment(track: Track) {
        // Only ratings with a non-blank comment are counted.
        val numberOfComments = track.ratings?.count { !it.comment.isNullOrBlank() } ?: 0
        // For example, three ratings with comments "Nice", " " and null count as 1.
        binding.fragmentTrackDetailComment.text =
            getString(R.string.label_to_comment_count, numberOfComments)
        binding.fragmentTrackDetailComment.setOnClickListener {
            // Without a track id the click does nothing; otherwise the rating screen opens, and
            // rateLauncher reloads the data when a rating was saved.
            track.id?.let { id ->
                rateLauncher.launch(
                    Rate.Request(
                        id,
                        track.javaClass,
                        track.name?.parseAsHtml()?.toString() ?: "",
                        AppPreferences.getUser(it.context).id
                    )
                )
            }
        }
    }

    private fun setupMiniPois(miniPois: List<PoiMini>) {
        val ctx = context ?: return
        // toList hands the adapter a new list, so later changes to the track's list do not reach
        // it.
        miniPoisAdapter.setData(miniPois.toList())
        binding.fragmentTrackDetailMiniPoisTitle.text =
            ctx.getString(R.string.title_mini_pois_count, miniPois.size)
        binding.fragmentTrackDetailMiniPoisTitle.isVisible = miniPois.isNotEmpty()
        binding.fragmentTrackDetailMiniPoisRecycler.isVisible = miniPois.isNotEmpty()
        // The play button is shown only if at least one mini POI has both coordinates.
        binding.fragmentTrackDetailMiniPoisPlay.isVisible =
            miniPois.any { it.latitude != null && it.longitude != null }
    }

    private fun navigateToMiniPois() {
        val poi = viewModel.data.value?.track?.poi ?: return
        // Opens the list only when the POI has mini POIs. The title falls back to 0 when poiId is
        // null.
        if (poi.poiMinis.isNullOrEmpty()) return
        replaceFragment(
            MiniPoisFragment.newInstance(
                poi,
                getString(R.string.title_poi_id_with_mini_pois, poi.poiId ?: 0)
            )
        )
    }

    override fun onRated(rating: Int) {
        // The star value chosen in the bottom sheet goes straight to the view model.
        viewModel.rate(rating)
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, extras: Bundle?) {
        // Only the login-required dialog starts sign-in; other dialog ids are ignored.
        if (id == R.id.dialog_login_required) {
            signInLauncher.launch()
        }
    }
}
