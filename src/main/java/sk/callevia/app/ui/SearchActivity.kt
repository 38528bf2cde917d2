/*
 * Runs a search across caravans, places, events, POIs, tracks and articles, and shows either the
 * matches, the user's earlier picks and queries, or a message. Text typed in the input goes to the
 * view model through setSearch. Each searchResult the view model publishes fills six typed teaser
 * adapters plus a history adapter and a query adapter, and its emptiness flags decide which panel
 * is visible. Tapping a result records it through storeSearchItem and opens its detail screen.
 * Tapping a history entry opens it without recording it again, and tapping a past query puts it
 * back into the input, which starts the search again.
 */
package sk.callevia.app.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.app.core.database.SearchItemHistory
import sk.callevia.app.databinding.ActivitySearchBinding
import sk.callevia.app.ui.adapter.SearchQueryAdapter
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.viewmodel.SearchActivityViewModel
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.showKeyboard

class SearchActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before initViews runs; every init step reads it, so touching it before
     * setContentView would throw.
     */
    private lateinit var binding: ActivitySearchBinding

    private val viewModel: SearchActivityViewModel by viewModels()

    /**
     * Each result section has its own adapter bound to one model class, so its click listener and
     * formatters receive that concrete type.
     */
    private val caravansAdapter by TeaserAdapterLazy(Caravan::class.java)
    private val placesAdapter by TeaserAdapterLazy(Place::class.java)
    private val eventsAdapter by TeaserAdapterLazy(Event::class.java)
    private val poisAdapter by TeaserAdapterLazy(Poi::class.java)
    private val tracksAdapter by TeaserAdapterLazy(Track::class.java)
    private val articlesAdapter by TeaserAdapterLazy(Article::class.java)

    private val searchQueryAdapter = SearchQueryAdapter()

    /**
     * Typed to the shared TeaserItem base because history entries can be of any kind;
     * navigateToDetail sorts them out by runtime type.
     */
    private val searchHistoryAdapter by TeaserAdapterLazy(TeaserItem::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.visit(this::class.java.simpleName)

        initViews()
    }


    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        caravansAdapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        placesAdapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        eventsAdapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        poisAdapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        tracksAdapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        // Shows a track's length as a whole number inside the kilometers label, rounded to the
        // nearest integer (12.6 becomes 13, 12.4 becomes 12); a null length makes the lambda
        // return null.
        tracksAdapter.setSubtitleStart1Formatter { track, _ ->
            track.length?.let {
                getString(R.string.label_value_kilometers, it.roundToInt())
            }
        }
        articlesAdapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        articlesAdapter.setShowVotes(true)

        searchHistoryAdapter.setOnItemClickListener {
            // Passes store = false, so opening an entry from history does not record it a second
            // time.
            navigateToDetail(it,false)
        }
        // setText fires the input's TextWatcher, so choosing a past query reruns the search; the
        // selection then puts the cursor after the last character of the restored text.
        searchQueryAdapter.setOnItemClickListener {
            binding.activitySearchInput.setText(it)
            showKeyboard(binding.activitySearchInput)
            binding.activitySearchInput.setSelection(it.length)
        }

        // All observers and listeners are registered here in onCreate, so they are tied to this
        // activity's lifecycle.
        initLoader()
        initRecyclers()
        initSearch()
        initClear()

        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }


    private fun initLoader() {
        viewModel.loader.observe(this) {
            binding.activitySearchLoader.setLoading(it)
        }
    }


    private fun initRecyclers() {
        setupRecycler(binding.activitySearchCaravans, caravansAdapter)
        setupRecycler(binding.activitySearchPlaces, placesAdapter)
        setupRecycler(binding.activitySearchEvents, eventsAdapter)
        setupRecycler(binding.activitySearchPois, poisAdapter)
        setupRecycler(binding.activitySearchTracks, tracksAdapter)
        setupRecycler(binding.activitySearchArticles, articlesAdapter)

        // Runs for every emitted result. The redraw flag is passed to every section, so all lists
        // either replace their content and jump to the top together, or none of them do.
        viewModel.searchResult.observe(this) { searchResult ->
            setupRecyclerDataObserver(
                searchResult.caravans,
                caravansAdapter,
                binding.activitySearchCaravansContainer,
                binding.activitySearchCaravans,
                searchResult.redraw
            )
            setupRecyclerDataObserver(
                searchResult.places,
                placesAdapter,
                binding.activitySearchPlacesContainer,
                binding.activitySearchPlaces,
                searchResult.redraw
            )
            setupRecyclerDataObserver(
                searchResult.events,
                eventsAdapter,
                binding.activitySearchEventsContainer,
                binding.activitySearchEvents,
                searchResult.redraw
            )
            setupRecyclerDataObserver(
                searchResult.pois,
                poisAdapter,
                binding.activitySearchPoisContainer,
                binding.activitySearchPois,
                searchResult.redraw
            )
            setupRecyclerDataObserver(
                searchResult.tracks,
                tracksAdapter,
                binding.activitySearchTracksContainer,
                binding.activitySearchTracks,
                searchResult.redraw
            )
            setupRecyclerDataObserver(
                searchResult.articles,
                articlesAdapter,
                binding.activitySearchArticlesContainer,
                binding.activitySearchArticles,
                searchResult.redraw
            )

            // The history list is always given the latest history, even while search results are
            // the visible panel.
            searchHistoryAdapter.setData(searchResult.itemHistory, searchResult.redraw)
            if (searchResult.redraw)
                binding.activitySearchHistoryList.scrollToPosition(0)

            searchQueryAdapter.setData(searchResult.queryHistory)

            // The branches are checked in order. If some text is typed and nothing matches, the
            // screen shows "no records". If the input is blank and some history exists, it shows
            // history. If there is neither text nor history, it shows "start search". Any
            // non-empty result list shows the results.
            if (searchResult.isEmpty && !viewModel.search.value.isNullOrBlank()) {
                binding.activitySearchMessage.setText(R.string.message_records_empty)
                binding.activitySearchMessage.visibility = View.VISIBLE
                binding.activitySearchResult.visibility = View.GONE
                binding.activitySearchHistory.visibility = View.GONE

            } else if (searchResult.isEmpty && (!searchResult.isHistoryEmpty || !searchResult.isQueryHistoryEmpty)) {
                // Reached when nothing is found and the input is blank, but at least one history
                // list has entries; each history sub-list is hidden on its own when it is empty.
                binding.activitySearchMessage.setText(null)
                binding.activitySearchMessage.visibility = View.GONE
                binding.activitySearchResult.visibility = View.GONE
                binding.activitySearchHistory.visibility = View.VISIBLE
                binding.activitySearchHistoryListContainer.visibility =
                    if (searchResult.isHistoryEmpty) View.GONE else View.VISIBLE
                binding.activitySearchHistoryQueryListContainer.visibility =
                    if (searchResult.isQueryHistoryEmpty) View.GONE else View.VISIBLE

            } else if (searchResult.isEmpty) {
                // Blank input with both histories empty: only the prompt to start searching is
                // shown.
                binding.activitySearchMessage.setText(R.string.message_start_search)
                binding.activitySearchMessage.visibility = View.VISIBLE
                binding.activitySearchResult.visibility = View.GONE
                binding.activitySearchHistory.visibility = View.GONE

            } else {
                // At least one result list has items, so the results panel replaces both the
                // message and the history.
                binding.activitySearchMessage.setText(null)
                binding.activitySearchMessage.visibility = View.GONE
                binding.activitySearchResult.visibility = View.VISIBLE
                binding.activitySearchHistory.visibility = View.GONE
            }
        }

        setupRecycler(binding.activitySearchHistoryList, searchHistoryAdapter)

        // Unlike the teaser lists, the query list is not marked fixed-size, and it is wired
        // directly instead of through setupRecycler because its adapter is not a TeaserAdapter.
        binding.activitySearchHistoryQueryList.setAdapter(searchQueryAdapter)
        binding.activitySearchHistoryQueryList.setHasFixedSize(false)
        binding.activitySearchHistoryQueryList.itemAnimator = null
    }


    private fun initSearch() {
        binding.activitySearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty string, so the view model never receives
                // null for the query.
                viewModel.setSearch(s?.toString() ?: "", true)
            }
        })
        // Guards against an echo loop: writing the same text back would fire afterTextChanged,
        // call setSearch again and reset the cursor, so the input is updated only when the view
        // model's value differs.
        viewModel.search.observe(this) {
            val value = binding.activitySearchInput.text?.toString() ?: ""
            if (value != it) binding.activitySearchInput.setText(it)
        }
    }


    private fun initClear() {
        binding.activitySearchHistoryClear.setOnClickListener {
            viewModel.clearHistory()
        }
        binding.activitySearchHistoryQueryClear.setOnClickListener {
            viewModel.clearQueryHistory()
        }
    }

    /**
     * Opens the detail screen that matches the item's runtime type. When store is true, it first
     * records the item in search history under its id and entity type. Items without an id are
     * ignored, and a type outside the six handled ones does nothing.
     */
    private fun navigateToDetail(item: TeaserItem, store: Boolean = true) {
        if (item is Caravan) {
            item.id?.let {
                if (store)
                    viewModel.storeSearchItem(item, it, SearchItemHistory.EntityType.CARAVAN)
                // A missing display name is passed as an empty string.
                AppIntentUtils.openGenericCaravan(this, it, item.nameWithStars ?: "")
            }
        } else if (item is Event) {
            item.id?.let {
                if (store)
                    viewModel.storeSearchItem(item, it, SearchItemHistory.EntityType.EVENT)
                // Event names can contain HTML markup; it is parsed with the legacy mode and
                // flattened to plain text for the screen title.
                AppIntentUtils.openGenericEvent(
                    this,
                    it,
                    HtmlCompat.fromHtml(item.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString()
                )
            }
        } else if (item is Place) {
            item.id?.let {
                if (store)
                    viewModel.storeSearchItem(item, it, SearchItemHistory.EntityType.PLACE)
                AppIntentUtils.openGenericPlace(this, it, item.nameWithStars ?: "")
            }
        } else if (item is Track) {
            item.id?.let {
                if (store)
                    viewModel.storeSearchItem(item, it, SearchItemHistory.EntityType.TRACK)
                AppIntentUtils.openGenericTrack(
                    this,
                    it,
                    HtmlCompat.fromHtml(item.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString()
                )
            }
        } else if (item is Poi) {
            // A POI has no screen of its own here: its parent place is opened instead, while
            // history records the POI's own id as a POI entry. If either the POI id or the place
            // id is null, nothing is stored or opened.
            item.id?.let { poiId ->
                item.place?.id?.let { placeId ->
                    if (store)
                        viewModel.storeSearchItem(item, poiId, SearchItemHistory.EntityType.POI)
                    AppIntentUtils.openGenericPlace(this, placeId, item.place?.nameWithStars ?: "")
                }
            }
        } else if (item is Article) {
            item.id?.let {
                if (store)
                    viewModel.storeSearchItem(item, it, SearchItemHistory.EntityType.ARTICLE)
                AppIntentUtils.openGenericArticle(
                    this,
                    it,
                    HtmlCompat.fromHtml(item.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString()
                )
            }
        }
    }

    /**
     * Used for every list whose items come from a TeaserAdapter. It declares a fixed size and
     * removes the item animator, so content swaps redraw at once without animation.
     */
    private fun <T : TeaserItem> setupRecycler(
        recyclerView: RecyclerView,
        adapter: TeaserAdapter<T>
    ) {
        recyclerView.setAdapter(adapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
    }


    private fun <T : TeaserItem> setupRecyclerDataObserver(
        data: List<T>?,
        adapter: TeaserAdapter<T>,
        containerView: ViewGroup,
        recyclerView: RecyclerView,
        redraw: Boolean
    ) {
        // Null and empty lists are treated alike: the adapter is emptied and the whole section,
        // heading included, is hidden. This is how a category with no matches drops out of the
        // results panel.
        if (data.isNullOrEmpty()) {
            adapter.setData(emptyList())
            containerView.visibility = View.GONE
        } else {
            adapter.setData(data, redraw)
            // After a redraw the section jumps back to its first item, so a new query does not
            // keep the scroll position of the old one.
            if (redraw)
                recyclerView.scrollToPosition(0)
            containerView.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts like the system back action.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
