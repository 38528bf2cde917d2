/*
 * Shows one favorite card's saved items in five sections (caravans, places, events, tracks and
 * articles), each a RecyclerView backed by a TeaserAdapter and fed by LiveData from
 * FavoriteCardFragmentViewModel. The card arrives through the fragment arguments and is handed to
 * the view model factory. onCreate wires the adapters once: a click opens the matching detail
 * screen and a long click asks whether to remove the item. onViewCreated attaches the view-bound
 * observers, and onResume reloads the data. Removal and renaming go out through dialogs and come
 * back through the two listener callbacks, which forward the result to the view model.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentFavoriteCardBinding
import sk.callevia.app.ui.fragment.viewmodel.FavoriteCardFragmentViewModel
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.fragment.dialog.SingleEditTextDialogFragment
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

/**
 * The two listener interfaces are how the confirmation and rename dialogs opened below hand their
 * results back to this fragment.
 */
class FavoriteCardFragment : Fragment(),
        AlertDialogFragment.OnPositiveButtonClickListener,
        SingleEditTextDialogFragment.OnButtonClickListener {

    companion object {

        /**
         * newInstance writes the card under this key and the view model factory reads it back, so
         * both sides must use the same constant.
         */
        private const val EXTRA_FAVORITE_CARD = "sk.callevia.app.ExtraFavoriteCard"

        @JvmStatic
        fun newInstance(favoriteCard: FavoriteCard) = FavoriteCardFragment().apply {
            arguments = Bundle().apply { putSerializable(EXTRA_FAVORITE_CARD, favoriteCard) }
        }

    }

    /**
     * Holds a value only between onCreateView and onDestroyView. Reading binding outside that
     * window throws, which is why every observer below uses viewLifecycleOwner.
     */
    private var _binding: FragmentFavoriteCardBinding? = null
    private val binding get() = _binding!!

    /**
     * The factory lambda runs on first access to viewModel, which is the visit call in onCreate.
     * favoriteCard is null if the argument is missing or of another type, and the array is passed
     * to GenericViewModelFactory unchanged.
     */
    private val viewModel by viewModels<FavoriteCardFragmentViewModel> {
        val favoriteCard = arguments?.getSerializable(EXTRA_FAVORITE_CARD) as? FavoriteCard
        val params = arrayOf(requireActivity().application, favoriteCard)
        GenericViewModelFactory(params)
    }

    /**
     * The adapters belong to the fragment, not the view, so they survive view recreation and must
     * be detached from their RecyclerViews in onDestroyView.
     */
    private val placesAdapter by TeaserAdapterLazy(Place::class.java)
    private val eventsAdapter by TeaserAdapterLazy(Event::class.java)
    private val tracksAdapter by TeaserAdapterLazy(Track::class.java)
    private val articlesAdapter by TeaserAdapterLazy(Article::class.java)
    private val caravansAdapter by TeaserAdapterLazy(Caravan::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configuring the adapters here rather than in onViewCreated sets their listeners once per
        // fragment instance, even when the view is rebuilt.
        caravansAdapter.setupCaravansAdapter()
        placesAdapter.setupPlacesAdapter()
        eventsAdapter.setupEventsAdapter()
        tracksAdapter.setupTracksAdapter()
        articlesAdapter.setupArticlesAdapter()

        // Log visit
        viewModel.visit(javaClass.simpleName)
    }

    /**
     * A click does nothing when the fragment is detached (no context) or the item has no id. A
     * missing teaser title becomes an empty string.
     */
    private fun TeaserAdapter<Caravan>.setupCaravansAdapter() {
        setOnItemClickListener { item ->
            val context = context ?: return@setOnItemClickListener
            val itemId = item.id ?: return@setOnItemClickListener
            replaceFragment(
                CaravanDetailFragment.newInstance(
                        caravanId = itemId,
                        title = item.getTeaserTitle(context) ?: ""
                )
            )
        }

        // A long click never removes the item directly; it only opens the confirmation dialog.
        setOnItemLongClickListener { item ->
            removeFromFavorite(item)
        }
    }

    private fun TeaserAdapter<Place>.setupPlacesAdapter() {
        setOnItemClickListener { item ->
            val context = context ?: return@setOnItemClickListener
            val itemId = item.id ?: return@setOnItemClickListener
            replaceFragment(
                PlaceDetailFragment.newInstance(
                        placeId = itemId,
                        title = item.getTeaserTitle(context) ?: ""
                )
            )
        }
        setOnItemLongClickListener { item ->
            removeFromFavorite(item)
        }
    }

    private fun TeaserAdapter<Event>.setupEventsAdapter() {
        setOnItemClickListener { item ->
            val context = context ?: return@setOnItemClickListener
            val itemId = item.id ?: return@setOnItemClickListener
            replaceFragment(
                EventDetailFragment.newInstance(
                        eventId = itemId,
                        title = item.getTeaserTitle(context) ?: ""
                )
            )
        }
        setOnItemLongClickListener { item ->
            removeFromFavorite(item)
        }
        // Events swap in TeaserAdapter.Formatters.ofNull() for the second start subtitle; the
        // other sections keep the adapter's own formatter.
        setSubtitleStart2Formatter(TeaserAdapter.Formatters.ofNull())
    }

    private fun TeaserAdapter<Track>.setupTracksAdapter() {
        setOnItemClickListener { item ->
            val context = context ?: return@setOnItemClickListener
            val itemId = item.id ?: return@setOnItemClickListener
            replaceFragment(
                TrackDetailFragment.newInstance(
                        trackId = itemId,
                        title = item.getTeaserTitle(context) ?: ""
                )
            )
        }
        setOnItemLongClickListener { item ->
            removeFromFavorite(item)
        }
        // The track length is rounded before formatting, so 12.6 becomes 13 in the kilometers
        // label. A null length yields null from the formatter.
        setSubtitleStart1Formatter { item, context ->
            item.length?.roundToInt()?.let {
                context.getString(R.string.label_value_kilometers, it)
            }
        }
    }

    private fun TeaserAdapter<Article>.setupArticlesAdapter() {
        setOnItemClickListener { item ->
            val context = context ?: return@setOnItemClickListener
            val itemId = item.id ?: return@setOnItemClickListener
            replaceFragment(
                ArticleDetailFragment.newInstance(
                        id = itemId,
                        title = item.getTeaserTitle(context) ?: ""
                )
            )
        }
        setOnItemLongClickListener { item ->
            removeFromFavorite(item)
        }
        // Only the articles section turns on vote display.
        setShowVotes(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentFavoriteCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initLoader()
        initCaravans()
        initPlaces()
        initEvents()
        initTracks()
        initArticles()
        initDataMessage()
        // Messages from the view model appear as snackbars on the root view, for as long as the
        // view lifecycle lasts.
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onResume() {
        super.onResume()
        // Data reloads on every resume, including the return from a detail screen opened with
        // replaceFragment, so the lists reflect changes made there.
        viewModel.loadData()
    }

    override fun onDestroyView() {
        // RecyclerView registers itself with its adapter. Because these adapters outlive the view,
        // clearing them first stops the adapters from keeping the destroyed views alive.
        binding.fragmentFavoriteCardCaravans.adapter = null
        binding.fragmentFavoriteCardPlaces.adapter = null
        binding.fragmentFavoriteCardEvents.adapter = null
        binding.fragmentFavoriteCardTracks.adapter = null
        binding.fragmentFavoriteCardArticles.adapter = null
        _binding = null
        super.onDestroyView()
    }

    //region Initialization

    private fun initToolbar() = binding.toolbar.run {
        setNavigationOnClickListener { onBackPressed() }
        // The listener returns true for every item, so all menu clicks count as handled, including
        // ones other than menu_edit.
        setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_edit -> showEditDialog()
            }
            return@setOnMenuItemClickListener true
        }
        // The toolbar title follows the card name; a null card clears it.
        viewModel.favoriteCard.observe(viewLifecycleOwner) { favoriteCard ->
            title = favoriteCard?.name
        }
        // Edit is disabled while loading. loader also has a second observer in initLoader, and
        // both run on each change.
        viewModel.loader.observe(viewLifecycleOwner) { isLoading ->
            binding.toolbar.menu
                    ?.findItem(R.id.menu_edit)
                    ?.isEnabled = !isLoading
        }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { isLoading ->
            binding.fragmentFavoriteCardLoader.setLoading(isLoading)
        }
    }

    private fun initCaravans() {
        setupRecycler(binding.fragmentFavoriteCardCaravans, caravansAdapter)
        setupRecyclerDataObserver(viewModel.caravansData, caravansAdapter, binding.fragmentFavoriteCardCaravansContainer)
    }

    private fun initPlaces() {
        setupRecycler(binding.fragmentFavoriteCardPlaces, placesAdapter)
        setupRecyclerDataObserver(viewModel.placesData, placesAdapter, binding.fragmentFavoriteCardPlacesContainer)
    }

    private fun initEvents() {
        setupRecycler(binding.fragmentFavoriteCardEvents, eventsAdapter)
        setupRecyclerDataObserver(viewModel.eventsData, eventsAdapter, binding.fragmentFavoriteCardEventsContainer)
    }

    private fun initTracks() {
        setupRecycler(binding.fragmentFavoriteCardTracks, tracksAdapter)
        setupRecyclerDataObserver(viewModel.tracksData, tracksAdapter, binding.fragmentFavoriteCardTracksContainer)
    }

    private fun initArticles() {
        setupRecycler(binding.fragmentFavoriteCardArticles, articlesAdapter)
        setupRecyclerDataObserver(viewModel.articlesData, articlesAdapter, binding.fragmentFavoriteCardArticlesContainer)
    }

    private fun <T : TeaserItem> setupRecycler(recyclerView: RecyclerView, adapter: TeaserAdapter<T>) {
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        // A null item animator turns off RecyclerView's change animations when setData replaces
        // the list.
        recyclerView.itemAnimator = null
    }

    /**
     * A null or empty list clears the adapter and hides the whole section container, heading
     * included. For example, caravansData emitting an empty list hides the caravans section until
     * a later non-empty list shows it again.
     */
    private fun <T : TeaserItem> setupRecyclerDataObserver(data: LiveData<List<T>?>, adapter: TeaserAdapter<T>, containerView: ViewGroup) {
        data.observe(viewLifecycleOwner) { items ->
            if (items.isNullOrEmpty()) {
                adapter.setData(emptyList(), animate = true)
                containerView.isGone = true
            } else {
                adapter.setData(items, animate = true)
                containerView.isVisible = true
            }
        }
    }

    private fun initDataMessage() {
        // The overall empty message depends only on the view model's isEmpty, not on the
        // visibility of the individual sections.
        viewModel.isEmpty.observe(viewLifecycleOwner) { isEmpty ->
            binding.fragmentFavoriteCardMessage.isVisible = isEmpty
        }
    }

    //endregion Initialization

    //region Remove from favorite

    private fun removeFromFavorite(item: TeaserItem) {
        // When the fragment is detached, no dialog is shown. The item is put into the
        // positive-button Bundle under a null key, and onAlertDialogPositiveClick reads it back
        // with the same null key.
        val context = context ?: return
        showDialogFragment(
            AlertDialogFragment.newInstance(
                    title = getString(R.string.title_remove_from_favorites),
                    message = getString(R.string.message_remove_from_favorites_question, item.getTeaserTitle(context)),
                    positiveButton = getString(R.string.button_ok),
                    negativeButton = getString(R.string.button_cancel),
                    positiveButtonBundle = Bundle().apply { putSerializable(null, item) })
        )
    }

    /**
     * The dialog id is ignored, so any alert whose positive bundle holds a TeaserItem under the
     * null key triggers a removal. A missing bundle or a value of another type is ignored.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        val item = bundle?.getSerializable(null) as? TeaserItem
        if (item != null) {
            viewModel.remove(item)
        }
    }

    //endregion Remove from favorite

    //region Edit dialog

    private fun showEditDialog() {
        // If no card has loaded yet, the edit action does nothing. Otherwise the dialog opens
        // prefilled with the current name and limits input to 128 characters.
        val name = viewModel.favoriteCard.value?.name ?: return
        showDialogFragment(
            SingleEditTextDialogFragment.newInstance(
                    title = getString(R.string.title_edit_favorite_card),
                    hint = getString(R.string.label_enter_name),
                    text = name,
                    maxLength = 128)
        )
    }

    override fun onDialogSingleEditTextConfirmClick(dialog: DialogFragment, text: String?) {
        // A null, empty or whitespace-only entry, such as three spaces, leaves the name unchanged.
        // Any other text goes to update as typed, without trimming.
        if (text.isNullOrBlank()) {
            return
        }
        viewModel.update(text)
    }

    //endregion Edit dialog

}
