/*
 * Holds the state of a tabbed map screen with fixed tabs for places, events, caravans and tracks,
 * plus one tab per go theme created at runtime. Construction clears this screen's cache entries
 * and loads the go themes. If there are any, the first theme becomes the selected tab; otherwise
 * places are loaded. Tab changes and filter setters call a load method that runs through
 * launchJob. A new load cancels the one still running, reads InMemoryCache or the repository, and
 * publishes a copied MapData through mapData. Search results can be injected into the current
 * tab's item set, deduplicated by entity id.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import sk.callevia.app.R
import sk.callevia.app.R.id.fragment_map_tabs_caravans
import sk.callevia.app.R.id.fragment_map_tabs_events
import sk.callevia.app.R.id.fragment_map_tabs_places
import sk.callevia.app.R.id.fragment_map_tabs_tracks
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.data.callevia.model.validAndSorted
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.filter.PlacesFilter
import sk.callevia.common.ui.filter.TracksFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.util.CaravanMapItem
import sk.callevia.common.ui.util.EventMapItem
import sk.callevia.common.ui.util.MapItem
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.PlaceMapItem
import sk.callevia.common.ui.util.toCaravanMapItems
import sk.callevia.common.ui.util.toEventMapItems
import sk.callevia.common.ui.util.toPlaceMapItems
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.util.InMemoryCache

class MapFragmentViewModel(
    application: Application,
) : BaseViewModel(application) {

    companion object {

        private const val TAG = "MapFragmentViewModel"

        /**
         * Every key is prefixed with TAG so these entries sit apart from other keys in the shared
         * InMemoryCache.
         */
        private const val CACHE_KEY_PLACES = "${TAG}_map_data_places"
        private const val CACHE_KEY_EVENTS = "${TAG}_map_data_events"
        private const val CACHE_KEY_CARAVANS = "${TAG}_map_data_caravans"
        private const val CACHE_KEY_TRACKS = "${TAG}_map_data_tracks"
        private const val CACHE_KEY_GO_THEMES = "${TAG}_map_data_go_themes"
        /**
         * The go theme id is appended to this prefix, giving one cache entry per theme.
         */
        private const val CACHE_KEY_GO_THEME_PREFIX = "${TAG}_map_data_go_theme_"

        /**
         * Used only to build placesDefaultFilter, so the initial places request is limited to
         * these category ids.
         */
        private val PLACE_CATEGORY_IDS = setOf(
            4,
            5,
            6,
            308,
        )

        /**
         * Go themes with these ids are dropped in loadInitial and never get a tab.
         */
        private val GO_THEME_EXCLUDE_IDS = setOf(
            1,
            4,
        )

    }

    /**
     * Immutable snapshot published through mapData; every update makes a copy, so observers always
     * get a new instance. tracks holds loaded track data, and trackItems holds items added from
     * searches while the tracks tab is shown.
     */
    data class MapData(
        val selectedTab: Int = fragment_map_tabs_places,
        val places: Set<MapItem> = emptySet(),
        val events: Set<MapItem> = emptySet(),
        val caravans: Set<MapItem> = emptySet(),
        val tracks: Set<TrackMapData> = emptySet(),
        val trackItems: Set<MapItem> = emptySet(),
        val goThemes: List<GoThemeMapData> = emptyList(),
    ) : Serializable {

        companion object {

            private const val serialVersionUID = 5396194860831234117L

        }

    }

    data class TrackMapData(
        val track: Track,
        val trackData: TrackData,
    ) : Serializable {

        companion object {

            private const val serialVersionUID = -843195121539752364L

        }

    }

    /**
     * tab is a view id generated at load time and is matched against the selected tab. id is the
     * server id used for fetching and for the cache key. mapData stays empty until the theme is
     * loaded.
     */
    data class GoThemeMapData(
        val tab: Int,
        val id: Int,
        val name: String,
        val mapData: Set<MapItem>,
    ) : Serializable {

        companion object {

            private const val serialVersionUID = -9118576333620165020L

        }

    }

    /**
     * The single load that is currently running; launchJob cancels it before starting another, so
     * only the latest request can publish its result.
     */
    private var job: Job? = null

    private val _mapData = MutableLiveData(MapData())
    val mapData: LiveData<MapData> get() = _mapData

    /**
     * Null means no item is selected; setSelectedMapItem(null) clears the selection.
     */
    private val _selectedMapItem = MutableLiveData<MapItem?>()
    val selectedMapItem: LiveData<MapItem?> get() = _selectedMapItem

    val placesDefaultFilter = PlacesFilter(categoryIds = PLACE_CATEGORY_IDS)
    var placesFilter: PlacesFilter = placesDefaultFilter
        set(value) {
            field = value

            // While another tab is selected, the filter is stored and the cache entry dropped, so
            // the tab loads with this filter when it is chosen.
            InMemoryCache.remove(CACHE_KEY_PLACES)
            // The cache entry is already cleared at this point, so an early return still forces a
            // fresh fetch the next time this tab is selected.
            if (_mapData.value!!.selectedTab != fragment_map_tabs_places) return

            loadPlaces()
        }

    val eventsDefaultFilter = EventsFilter()
    var eventsFilter: EventsFilter = eventsDefaultFilter
        set(value) {
            field = value

            InMemoryCache.remove(CACHE_KEY_EVENTS)
            if (_mapData.value!!.selectedTab != fragment_map_tabs_events) return

            loadEvents()
        }

    val caravansDefaultFilter = CaravansFilter()
    var caravansFilter: CaravansFilter = caravansDefaultFilter
        set(value) {
            field = value

            InMemoryCache.remove(CACHE_KEY_CARAVANS)
            if (_mapData.value!!.selectedTab != fragment_map_tabs_caravans) return

            loadCaravans()
        }

    val tracksDefaultFilter = TracksFilter()
    var tracksFilter: TracksFilter = tracksDefaultFilter
        set(value) {
            field = value

            InMemoryCache.remove(CACHE_KEY_TRACKS)
            if (_mapData.value!!.selectedTab != fragment_map_tabs_tracks) return

            loadTracks()
        }

    /**
     * A getter over the backing field, so declaring it before _isFilterEnabled does not read an
     * uninitialised value.
     */
    val isFilterEnabled: LiveData<Boolean> get() = _isFilterEnabled
    private val _isFilterEnabled = MutableLiveData(true)

    fun setSelectedTab(tab: Int) {
        // Reselecting the current tab returns here and triggers no reload.
        if (_mapData.value!!.selectedTab == tab) return

        // The new tab is stored before loading starts, so the filter setters and addToSelected
        // already see it.
        _mapData.value = _mapData.value!!.copy(selectedTab = tab)

        when (tab) {
            fragment_map_tabs_caravans -> {
                loadCaravans()
                _isFilterEnabled.value = true
            }

            fragment_map_tabs_events -> {
                loadEvents()
                _isFilterEnabled.value = true
            }

            fragment_map_tabs_tracks -> {
                loadTracks()
                _isFilterEnabled.value = true
            }

            else -> {
                // Go theme tabs carry generated ids, so any tab that is neither a fixed tab nor a
                // go theme lands in the places branch, including fragment_map_tabs_places itself.
                // Filtering is turned off only for go theme tabs.
                _mapData.value!!.goThemes.find { it.tab == tab }?.let { goTheme ->
                    loadGoTheme(goTheme.id)
                    _isFilterEnabled.value = false
                } ?: run {
                    loadPlaces()
                    _isFilterEnabled.value = true
                }
            }
        }
    }

    fun setSelectedMapItem(mapItem: MapItem?) {
        _selectedMapItem.value = mapItem
    }

    /**
     * Called only from init, once all fields are set up. Because it also goes through launchJob, a
     * tab change made before it finishes cancels it.
     */
    private fun loadInitial() {

        launchJob {
            val goThemeMapData =
                getListFromCache<GoThemeMapData>(CACHE_KEY_GO_THEMES) {
                    when (val resource = repository.calleVia.goTheme.map()) {
                        is Resource.Success ->
                            resource.data
                                .filter {
                                    // A theme needs a non-null id and a non-blank name, which
                                    // makes the later it.id!! and it.name!! safe within this
                                    // chain.
                                    it.id != null &&
                                            !it.name.isNullOrBlank() &&
                                            it.id !in GO_THEME_EXCLUDE_IDS
                                }
                                .validAndSorted()
                                .map {
                                    // Each theme gets a new generated view id as its tab, so tab
                                    // ids differ between view model instances.
                                    GoThemeMapData(
                                        View.generateViewId(),
                                        it.id!!,
                                        getString(R.string.title_go_theme_name, it.name!!),
                                        emptySet()
                                    )
                                }

                        is Resource.Error -> {
                            showError(message = resource.message, cause = resource.cause)
                            // The empty list is still written to the cache, but getListFromCache
                            // treats an empty entry as a miss, so the next call fetches again.
                            emptyList()
                        }
                    }
                }

            // reset cached go theme map data
            goThemeMapData.forEach { InMemoryCache.remove(CACHE_KEY_GO_THEME_PREFIX + it.id) }

            if (goThemeMapData.isNotEmpty()) {
                // Only the first theme's items are loaded now. Example: themes A (tab 101) and B
                // (tab 102) become [A with items, B empty], and the selected tab becomes 101.
                val first = goThemeMapData.first().let { it.copy(mapData = loadGoThemeMapItems(it.id)) }

                val updatedGoThemes = arrayListOf<GoThemeMapData>().apply {
                    add(first)
                    addAll(goThemeMapData.subList(1, goThemeMapData.size))
                }

                _mapData.value = _mapData.value!!.copy(selectedTab = first.tab, goThemes = updatedGoThemes)
            } else {
                // Same fetch as loadPlaces, inlined so that places and the selected tab are
                // published in one copy.
                val places = getSetFromCache<PlaceMapItem>(CACHE_KEY_PLACES) {
                    when (val resource = repository.calleVia.place.map(placesFilter.toRequest())) {
                        is Resource.Success -> resource.data.toPlaceMapItems(getApplication()).toSet()
                        is Resource.Error -> {
                            showError(message = resource.message, cause = resource.cause)
                            emptySet()
                        }
                    }
                }

                _mapData.value = _mapData.value!!
                    .copy(
                        selectedTab = fragment_map_tabs_places,
                        places = places,
                        goThemes = emptyList(),
                    )
            }
        }

    }

    private fun loadGoTheme(goThemeId: Int) {

        launchJob {
            val mapData = loadGoThemeMapItems(goThemeId)
            // Reads the current snapshot only after the suspending load, so changes made meanwhile
            // are kept. Only the theme with a matching id gets new items.
            val goThemes = _mapData.value!!.goThemes.toMutableList().let {
                it.map { goThemeMapData ->
                    if (goThemeMapData.id == goThemeId) goThemeMapData.copy(mapData = mapData) else goThemeMapData
                }
            }
            _mapData.value = _mapData.value!!.copy(goThemes = goThemes)
        }

    }

    /**
     * Missing place or event lists count as empty. The linked set keeps place items before event
     * items in server order.
     */
    private suspend fun loadGoThemeMapItems(goThemeId: Int): Set<MapItem> =
        getSetFromCache<MapItem>(CACHE_KEY_GO_THEME_PREFIX + goThemeId) {
            when (val resource = repository.calleVia.goTheme.map(goThemeId)) {
                is Resource.Success -> resource.data.let { goTheme ->
                    val placesItems = (goTheme.places ?: emptyList()).toPlaceMapItems(getApplication())
                    val eventsItems = (goTheme.events ?: emptyList()).toEventMapItems(getApplication())
                    linkedSetOf<MapItem>().apply {
                        addAll(placesItems)
                        addAll(eventsItems)
                    }
                }

                is Resource.Error -> {
                    showError(message = resource.message, cause = resource.cause)
                    // An error gives an empty set, which the cache stores. Since an empty entry
                    // counts as a miss, the next selection of this theme fetches again.
                    emptySet()
                }
            }
        }

    private fun loadPlaces() {

        launchJob {
            // A hit returns the cached set without using placesFilter. That is correct only
            // because the placesFilter setter removes this key whenever the filter changes.
            val places = getSetFromCache<PlaceMapItem>(CACHE_KEY_PLACES) {
                when (val resource = repository.calleVia.place.map(placesFilter.toRequest())) {
                    is Resource.Success -> resource.data.toPlaceMapItems(getApplication()).toSet()
                    is Resource.Error -> {
                        showError(message = resource.message, cause = resource.cause)
                        emptySet()
                    }
                }
            }
            _mapData.value = _mapData.value!!.copy(places = places)
        }

    }

    private fun loadEvents() {

        launchJob {
            val events = getSetFromCache<EventMapItem>(CACHE_KEY_EVENTS) {
                when (val resource = repository.calleVia.event.map(eventsFilter.toRequest())) {
                    is Resource.Success -> resource.data.toEventMapItems(getApplication()).toSet()
                    is Resource.Error -> {
                        showError(message = resource.message, cause = resource.cause)
                        emptySet()
                    }
                }
            }
            // Only the events field is replaced; the rest of the snapshot is kept as it is at
            // publish time.
            _mapData.value = _mapData.value!!.copy(events = events)
        }

    }

    private fun loadCaravans() {

        launchJob {
            val caravans = getSetFromCache<CaravanMapItem>(CACHE_KEY_CARAVANS) {
                when (val resource = repository.calleVia.caravan.map(caravansFilter.toRequest())) {
                    is Resource.Success -> resource.data.toCaravanMapItems(getApplication()).toSet()
                    is Resource.Error -> {
                        showError(message = resource.message, cause = resource.cause)
                        emptySet()
                    }
                }
            }
            _mapData.value = _mapData.value!!.copy(caravans = caravans)
        }

    }

    private fun loadTracks() {

        launchJob {
            val tracks = getSetFromCache<TrackMapData>(CACHE_KEY_TRACKS) {
                when (val resource = repository.calleVia.track.map(tracksFilter.toRequest())) {
                    is Resource.Success -> loadTracksData(resource.data)
                    is Resource.Error -> {
                        showError(message = resource.message, cause = resource.cause)
                        emptySet()
                    }
                }
            }
            // Clearing trackItems drops any search results added on the tracks tab whenever the
            // tracks are reloaded.
            _mapData.value =
                _mapData.value!!.copy(tracks = tracks, trackItems = emptySet())
        }

    }

    /**
     * The set keeps the order in which results reached the queue, so it can differ from the order
     * of the input list.
     */
    private suspend fun loadTracksData(tracks: List<Track>): Set<TrackMapData> =
        ConcurrentLinkedQueue<TrackMapData>().apply {

            // Three permits are shared with LoadTracksDataCoroutine. The thread-safe queue collects its
            // results, and coroutineScope returns only after every child coroutine has finished,
            // so toSet sees the complete result.
            val semaphore = Semaphore(3)

            coroutineScope {
                LoadTracksDataCoroutine(tracks, semaphore, this@MapFragmentViewModel, this@apply)(this)
            }

        }.toSet()

    /**
     * An IllegalArgumentException from MapUtils.createMapItem is reported, and neither the
     * selection nor the map data changes.
     */
    fun createMapItemToSelected(place: Place) {
        try {
            addToSelected(MapUtils.createMapItem(getApplication(), place))
        } catch (_: IllegalArgumentException) {
            showError(message = "Error creating map item for place search result")
        }
    }

    fun createMapItemToSelected(event: Event) {
        try {
            addToSelected(MapUtils.createMapItem(getApplication(), event))
        } catch (_: IllegalArgumentException) {
            showError(message = "Error creating map item for event search result")
        }
    }

    fun createMapItemToSelected(caravan: Caravan) {
        try {
            addToSelected(MapUtils.createMapItem(getApplication(), caravan))
        } catch (_: IllegalArgumentException) {
            showError(message = "Error creating map item for caravan search result")
        }
    }

    /**
     * Selects the item first, then adds it to the set of the current tab. On the tracks tab it
     * goes into trackItems, never into tracks.
     */
    private fun addToSelected(mapItem: MapItem) {

        _selectedMapItem.value = mapItem

        _mapData.value = _mapData.value!!.run {
            when (selectedTab) {
                fragment_map_tabs_caravans -> copy(caravans = addToSet(mapItem, caravans))
                fragment_map_tabs_events -> copy(events = addToSet(mapItem, events))
                fragment_map_tabs_tracks -> copy(trackItems = addToSet(mapItem, trackItems))
                else ->
                    if (goThemes.any { it.tab == selectedTab }) {
                        copy(
                            goThemes = goThemes.map {
                                if (it.tab == selectedTab) {
                                    it.copy(mapData = addToSet(mapItem, it.mapData))
                                } else {
                                    it
                                }
                            }
                        )
                    } else {
                        copy(places = addToSet(mapItem, places))
                    }
            }
        }

    }

    /**
     * Place, event and caravan items are compared by entity id and only against items of the same
     * type. Example: if oldSet holds a place with id 7, another place with id 7 returns oldSet as
     * it is, while a caravan with id 7 is added. Other item types are compared by equality. When
     * something is added, a new set is built with the new item last.
     */
    private fun addToSet(mapItem: MapItem, oldSet: Set<MapItem>): Set<MapItem> =
        when (mapItem) {
            is PlaceMapItem -> {
                if (oldSet.filterIsInstance<PlaceMapItem>().any { it.place.id == mapItem.place.id }.not()) {
                    mutableSetOf<MapItem>().apply {
                        addAll(oldSet)
                        add(mapItem)
                    }
                } else {
                    oldSet
                }
            }

            is EventMapItem -> {
                if (oldSet.filterIsInstance<EventMapItem>().any { it.event.id == mapItem.event.id }.not()) {
                    mutableSetOf<MapItem>().apply {
                        addAll(oldSet)
                        add(mapItem)
                    }
                } else {
                    oldSet
                }
            }

            is CaravanMapItem -> {
                if (oldSet.filterIsInstance<CaravanMapItem>().any { it.caravan.id == mapItem.caravan.id }.not()) {
                    mutableSetOf<MapItem>().apply {
                        addAll(oldSet)
                        add(mapItem)
                    }
                } else {
                    oldSet
                }
            }

            else ->
                if (oldSet.any { it == mapItem }.not()) {
                    mutableSetOf<MapItem>().apply {
                        addAll(oldSet)
                        add(mapItem)
                    }
                } else {
                    oldSet
                }
        }

    /**
     * An entry that is missing, not a Set, or holds no element of type T is treated as a miss. An
     * empty result therefore never short-circuits later calls.
     */
    private inline fun <reified T> getSetFromCache(
        cacheKey: String,
        action: () -> Set<T>
    ): Set<T> {
        // The unchecked cache value is narrowed by a safe cast and filterIsInstance, so foreign or
        // stale entries cannot cause a ClassCastException here.
        val cachedSet = (InMemoryCache.get(cacheKey) as? Set<*>).orEmpty()
        val typedSet = cachedSet.filterIsInstance<T>().toSet()
        if (typedSet.isNotEmpty()) return typedSet

        // The action's result is cached even when it is empty; see the rule above for why that is
        // still refetched.
        return action().also { newSet ->
            InMemoryCache.set(cacheKey, newSet)
        }
    }

    /**
     * Same hit and miss rules as getSetFromCache, applied to a List.
     */
    private inline fun <reified T> getListFromCache(
        cacheKey: String,
        action: () -> List<T>
    ): List<T> {
        val cachedList = (InMemoryCache.get(cacheKey) as? List<*>).orEmpty()
        val typedList = cachedList.filterIsInstance<T>()
        if (typedList.isNotEmpty()) return typedList

        return action().also { newList ->
            InMemoryCache.set(cacheKey, newList)
        }
    }

    private fun launchJob(action: suspend CoroutineScope.() -> Unit) {
        // Cancelling first means a fast tab change stops the earlier load before it can overwrite
        // the newer state.
        job?.cancel()
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) { action() }
        }
    }

    /**
     * Placed after all property initialisers, so _mapData, the filters and job exist before
     * loadInitial runs.
     */
    init {
        InMemoryCache.apply {
            remove(CACHE_KEY_PLACES) // always reset places
            remove(CACHE_KEY_EVENTS) // always reset events
            remove(CACHE_KEY_CARAVANS) // always reset caravans
            remove(CACHE_KEY_TRACKS) // always reset tracks
            remove(CACHE_KEY_GO_THEMES) // always reset go themes
        }
        loadInitial()
    }

}
