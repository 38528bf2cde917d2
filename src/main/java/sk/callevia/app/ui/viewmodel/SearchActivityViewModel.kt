/*
 * Backs a search screen. It keeps the current query text, holds back typed input for a short
 * pause, and sends a search request narrowed to the saved locality. It publishes one SearchResult
 * that combines the search hits with recently opened items and recent queries. Both history lists
 * are read from the local database at construction, and opened items are turned back into full
 * entities through a history request. The pending runnable and the job are cancelled on every text
 * change, so an older search cannot overwrite a newer one.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.Serializable
import sk.callevia.app.GoApplication
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.core.database.SearchItemHistory
import sk.callevia.app.core.database.SearchItemHistory.EntityType
import sk.callevia.app.core.database.SearchQueryHistory
import sk.callevia.common.api.callevia.v1.inout.SearchHistoryRequest
import sk.callevia.common.api.callevia.v1.inout.SearchRequest
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.viewmodel.BaseViewModel

class SearchActivityViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /**
         * Sent as the request radius whenever a location filter is added in loadData.
         */
        private const val RADIUS = 50
        /**
         * Caps the query history both when it is read from the database and when the in-memory
         * list is trimmed.
         */
        private const val QUERY_HISTORY_COUNT = 5
        /**
         * Caps the opened-item history, on load and on in-memory trimming alike.
         */
        private const val ITEM_HISTORY_COUNT = 30
        /**
         * Pause in milliseconds that postDelayed waits before running a typed search.
         */
        private const val SEARCH_DELAY = 400L
    }

    /**
     * Immutable snapshot that the screen observes. redraw is false when only a history list was
     * prepended or loaded with copy(redraw = false), and true otherwise, which includes the
     * default.
     */
    data class SearchResult(
        val caravans: List<Caravan> = emptyList(),
        val places: List<Place> = emptyList(),
        val events: List<Event> = emptyList(),
        val pois: List<Poi> = emptyList(),
        val tracks: List<Track> = emptyList(),
        val articles: List<Article> = emptyList(),
        val itemHistory: List<TeaserItem> = emptyList(),
        val queryHistory: List<String> = emptyList(),
        val redraw: Boolean = true
    ) : Serializable {
        /**
         * Looks only at the six result lists, so a result with history but no hits still counts as
         * empty.
         */
        val isEmpty get() =
            caravans.isEmpty() && places.isEmpty() && events.isEmpty() && pois.isEmpty() && tracks.isEmpty() && articles.isEmpty()

        val isHistoryEmpty get() = itemHistory.isEmpty()
        val isQueryHistoryEmpty get() = queryHistory.isEmpty()

        companion object {
            private const val serialVersionUID = 302447562483262840L
        }
    }

    /**
     * Starts as an empty SearchResult rather than null, so the !! reads below rely on this initial
     * value.
     */
    private val _searchResult = MutableLiveData(SearchResult())
    val searchResult: LiveData<SearchResult>
        get() = _searchResult

    /**
     * Read from preferences once, when the view model is built; nothing here updates it later.
     */
    private val _locality = MutableLiveData(AppPreferences.getLocality(application))
    val locality: LiveData<AppPreferences.Locality>
        get() = _locality

    /**
     * Starts empty, so a first setSearch("") returns at once without touching results.
     */
    private val _search = MutableLiveData("")
    val search: LiveData<String>
        get() = _search

    /**
     * The in-flight search coroutine, kept so a newer query can cancel it.
     */
    private var job: Job? = null
    private val handler = Handler(Looper.getMainLooper())
    // Posted with a delay to debounce typing before searching
    private val runnable = Runnable {
        loadData()
    }

    /**
     * The two histories load one after the other under the loader; the query history is written
     * first.
     */
    init {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadQueryHistory()
                loadItemHistory()
            }
        }
    }

    /**
     * Input is ignored when the text is unchanged. Otherwise the pending debounce and the running
     * search are both cancelled before the new text is stored.
     */
    fun setSearch(search: String, delay: Boolean) {
        if (_search.value == search) {
            return
        }
        handler.removeCallbacks(runnable)
        job?.cancel()
        _search.value = search
        // Blank text clears only the hits and keeps both histories.
        if (search.isBlank()) {
            _searchResult.value = _searchResult.value?.copy(
                caravans = emptyList(),
                places = emptyList(),
                events = emptyList(),
                pois = emptyList(),
                tracks = emptyList(),
                articles = emptyList(),
                redraw = true
            )
        } else if (delay) {
            // When typing "a" and then "ab" within 400 ms, the "a" runnable is removed and only
            // "ab" is searched, because loadData reads _search when it runs.
            handler.postDelayed(runnable, SEARCH_DELAY)
        } else {
            loadData()
        }
    }

    /**
     * Records an opened item in the database and prepends it to the in-memory history instead of
     * reloading the list.
     */
    fun storeSearchItem(item: TeaserItem, id: Int, type: EntityType) {
        viewModelScope.launch {
            val last = GoApplication.database.searchItemHistoryDao().last()
            // Skip storing the same item twice in a row
            if (last != null && last.entityId == id && last.entityType == type) {
                return@launch
            }
            GoApplication.database.searchItemHistoryDao()
                .insert(SearchItemHistory(entityId = id, entityType = type))
            val oldList = _searchResult.value!!.itemHistory.toMutableList()
            // With 30 items already held, the new one goes to index 0 and subList(0, 30) drops the
            // oldest.
            oldList.add(0, item)
            _searchResult.value = _searchResult.value!!.copy(
                itemHistory = oldList.subList(
                    0,
                    ITEM_HISTORY_COUNT.coerceAtMost(oldList.size)
                ), redraw = false
            )
        }
    }

    /**
     * Same pattern as storeSearchQuery's item counterpart: skip a repeat of the last stored text,
     * insert, prepend and trim to 5.
     */
    fun storeSearchQuery(text: String) {
        viewModelScope.launch {
            val last = GoApplication.database.searchQueryHistoryDao().last()
            if (last != null && last.text == text) return@launch
            GoApplication.database.searchQueryHistoryDao().insert(SearchQueryHistory(text = text))
            val oldList = _searchResult.value!!.queryHistory.toMutableList()
            oldList.add(0, text)
            _searchResult.value = _searchResult.value!!.copy(
                queryHistory = oldList.subList(
                    0,
                    QUERY_HISTORY_COUNT.coerceAtMost(oldList.size)
                ), redraw = false
            )
        }
    }

    /**
     * Runs in a coroutine saved in job so setSearch can cancel it.
     */
    private fun loadData() {
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val search = _search.value!!
                val request = SearchRequest(search)
                // A village id takes priority. Coordinates are used only when the id is 0 and
                // neither coordinate is exactly 0.0; otherwise no location filter is sent.
                if (_locality.value!!.id != 0) {
                    request.villageId = _locality.value!!.id
                    request.radius = RADIUS
                } else if (_locality.value!!.latitude != 0.0 && _locality.value!!.longitude != 0.0) {
                    request.latitude = _locality.value!!.latitude
                    request.longitude = _locality.value!!.longitude
                    request.radius = RADIUS
                }
                when (val resource = repository.calleVia.search.search(request)) {
                    is Resource.Success -> {
                        val result = _searchResult.value!!
                        // Replaces the hits while carrying over both histories; redraw takes its
                        // default of true.
                        _searchResult.value = SearchResult(
                            resource.data.caravans,
                            resource.data.places,
                            resource.data.events,
                            resource.data.pois,
                            resource.data.tracks,
                            resource.data.articles,
                            result.itemHistory,
                            result.queryHistory
                        )
                        // Launches separately in viewModelScope, so cancelling job does not stop
                        // the query from being recorded.
                        storeSearchQuery(search)
                    }
                    is Resource.Error -> {
                        // Resets to an empty SearchResult, which also empties both history lists
                        // in memory.
                        _searchResult.value = SearchResult()
                        showError(message = resource.message, cause = resource.cause)
                    }
                }
            }
        }
    }

    private suspend fun loadQueryHistory() {
        val queryHistory =
            GoApplication.database.searchQueryHistoryDao().all(QUERY_HISTORY_COUNT)
        // Blank stored texts are dropped, so fewer than 5 queries may be shown.
        _searchResult.value = _searchResult.value!!.copy(
            queryHistory = queryHistory.filter { it.text.isNotBlank() }.map { it.text },
            redraw = false
        )
    }

    private suspend fun loadItemHistory() {
        // Ids are grouped into one set per type, which removes duplicates, so a single request can
        // fetch all stored entities.
        val itemHistory = GoApplication.database.searchItemHistoryDao().all(ITEM_HISTORY_COUNT)
        val caravanIds = mutableSetOf<Int>()
        val placeIds = mutableSetOf<Int>()
        val eventIds = mutableSetOf<Int>()
        val trackIds = mutableSetOf<Int>()
        val poiIds = mutableSetOf<Int>()
        val articleIds = mutableSetOf<Int>()
        for (entity in itemHistory) {
            when (entity.entityType) {
                EntityType.CARAVAN -> {
                    caravanIds.add(entity.entityId)
                }
                EntityType.PLACE -> {
                    placeIds.add(entity.entityId)
                }
                EntityType.EVENT -> {
                    eventIds.add(entity.entityId)
                }
                EntityType.POI -> {
                    poiIds.add(entity.entityId)
                }
                EntityType.TRACK -> {
                    trackIds.add(entity.entityId)
                }
                EntityType.ARTICLE -> {
                    articleIds.add(entity.entityId)
                }
                else -> {}
            }
        }
        val request = SearchHistoryRequest(
            caravans = caravanIds,
            places = placeIds,
            events = eventIds,
            tracks = trackIds,
            pois = poiIds,
            articles = articleIds
        )
        // On error the result is null, so every lookup below finds nothing and the history becomes
        // empty.
        val result = when (val resource = repository.calleVia.search.history(request)) {
            is Resource.Success -> {
                resource.data
            }
            is Resource.Error -> {
                showError(message = resource.message, cause = resource.cause)
                null
            }
        }
        // Rebuild the history in stored order from the fetched entities
        val list = mutableListOf<TeaserItem>()
        // Walking the stored rows again keeps their stored order. Rows whose entity was not
        // returned are skipped, and a repeated id is added at each of its positions.
        for (entity in itemHistory) {
            when (entity.entityType) {
                EntityType.CARAVAN -> {
                    val caravan = result?.data?.caravans?.find { c -> c.id == entity.entityId }
                    if (caravan != null) {
                        list.add(caravan)
                    }
                }
                EntityType.PLACE -> {
                    val place = result?.data?.places?.find { p -> p.id == entity.entityId }
                    if (place != null) {
                        list.add(place)
                    }
                }
                EntityType.EVENT -> {
                    val event = result?.data?.events?.find { e -> e.id == entity.entityId }
                    if (event != null) {
                        list.add(event)
                    }
                }
                EntityType.POI -> {
                    val poi = result?.data?.pois?.find { p -> p.id == entity.entityId }
                    if (poi != null) {
                        list.add(poi)
                    }
                }
                EntityType.TRACK -> {
                    val track = result?.data?.tracks?.find { t -> t.id == entity.entityId }
                    if (track != null) {
                        list.add(track)
                    }
                }
                EntityType.ARTICLE -> {
                    val article = result?.data?.articles?.find { a -> a.id == entity.entityId }
                    if (article != null) {
                        list.add(article)
                    }
                }
                else -> {}
            }
        }
        // The rebuilt list replaces the in-memory history completely.
        _searchResult.value = _searchResult.value!!.copy(itemHistory = list, redraw = true)
    }

    /**
     * Deletes the stored item rows first, then empties the in-memory list.
     */
    fun clearHistory() {
        viewModelScope.launch {
            GoApplication.database.searchItemHistoryDao().deleteAll()
            _searchResult.value = _searchResult.value!!.copy(itemHistory = emptyList(), redraw = true)
        }
    }

    /**
     * Deletes the stored query rows first, then empties the in-memory query list.
     */
    fun clearQueryHistory() {
        viewModelScope.launch {
            GoApplication.database.searchQueryHistoryDao().deleteAll()
            _searchResult.value = _searchResult.value!!.copy(queryHistory = emptyList(), redraw = true)
        }
    }
}
