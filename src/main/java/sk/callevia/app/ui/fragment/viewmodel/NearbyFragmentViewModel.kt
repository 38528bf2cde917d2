/*
 * Loads six nearby lists around one fixed coordinate pair: caravans, events, and four place
 * categories. Construction calls loadData, which starts six independent coroutines in
 * viewModelScope. Each coroutine builds a request from the shared locality, clears its own data
 * LiveData, then fills it on success or reports through showError on failure. Each list has a
 * paired Boolean loader LiveData that starts true and is handed to trackedCoroutineScope for that
 * list's request. An optional set of ids to exclude applies only to the sections whose item class
 * matches excludeIdsType.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import sk.callevia.common.api.callevia.v1.inout.CaravansRequest
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.ui.viewmodel.BaseViewModel

/**
 * excludeIdsType picks which sections receive excludeIds: Caravan::class.java affects only
 * caravans, Event::class.java only events, and Place::class.java all four place sections; null or
 * any other class affects none.
 */
class NearbyFragmentViewModel(
    application: Application,
    latitude: Double,
    longitude: Double,
    private val excludeIdsType: Class<*>?,
    private val excludeIds: MutableSet<Int>?
) :
    BaseViewModel(application) {
    /**
     * Holds the search centre. Nothing here reassigns it, so every load, including repeated
     * loadData calls, queries around the constructor's coordinates, and the non-null assertions in
     * the load methods rely on this initial value.
     */
    private val _locality = MutableLiveData(Pair(latitude, longitude))
    private val _caravansData = MutableLiveData<List<Caravan>>()
    /**
     * Starts true so observers treat each section as loading before its first request has run.
     */
    private val _caravansLoader = MutableLiveData(true)
    private val _eventsData = MutableLiveData<List<Event>>()
    private val _eventsLoader = MutableLiveData(true)
    private val _naturalBeautyData = MutableLiveData<List<Place>>()
    private val _naturalBeautyLoader = MutableLiveData(true)
    private val _monumentsData = MutableLiveData<List<Place>>()
    private val _monumentsLoader = MutableLiveData(true)
    private val _gastronomyData = MutableLiveData<List<Place>>()
    private val _gastronomyLoader = MutableLiveData(true)
    private val _accommodationsData = MutableLiveData<List<Place>>()
    private val _accommodationsLoader = MutableLiveData(true)

    val locality: LiveData<Pair<Double, Double>> = _locality

    val caravansData: LiveData<List<Caravan>> = _caravansData
    val caravansLoader: LiveData<Boolean> = _caravansLoader

    val eventsData: LiveData<List<Event>> = _eventsData
    val eventsLoader: LiveData<Boolean> = _eventsLoader

    val naturalBeautyData: LiveData<List<Place>> = _naturalBeautyData
    val naturalBeautyLoader: LiveData<Boolean> = _naturalBeautyLoader

    val monumentsData: LiveData<List<Place>> = _monumentsData
    val monumentsLoader: LiveData<Boolean> = _monumentsLoader

    val gastronomyData: LiveData<List<Place>> = _gastronomyData
    val gastronomyLoader: LiveData<Boolean> = _gastronomyLoader

    val accommodationsData: LiveData<List<Place>> = _accommodationsData
    val accommodationsLoader: LiveData<Boolean> = _accommodationsLoader

    /**
     * Loading begins as soon as the ViewModel is created, so the screen does not need to call
     * loadData for the first fetch.
     */
    init {
        loadData()
    }

    /**
     * Can be called again to refresh: each section resets its list to null and launches a new
     * request, and the six requests run concurrently with no ordering between their results.
     */
    fun loadData() {
        loadCaravans()
        loadEvents()
        loadNaturalBeauty()
        loadMonuments()
        loadGastronomy()
        loadAccommodation()
    }

    private fun loadCaravans() {
        // Destructures the pair as (latitude, longitude), matching the order it was built in.
        val (latitude, longitude) = _locality.value!!
        val request = CaravansRequest(
            latitude = latitude,
            longitude = longitude,
            radius = RADIUS
        )
        // Compares class identity. For example, excludeIdsType = Caravan::class.java with
        // excludeIds {3, 7} sends those ids in this request only, while the event and place
        // requests go out without them.
        if (excludeIdsType == Caravan::class.java) request.excludeIds = excludeIds
        // Cleared before launching so observers drop the previous list; only the Success branch
        // writes it again, so after an error it stays null.
        _caravansData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_caravansLoader) {
                // Passes 1 and SIZE along with the request; the inner data list of the result is
                // published as it is, and no further page is requested here.
                when (val response = repository.calleVia.caravan.all(1, SIZE, request)) {
                    is Resource.Success -> {
                        _caravansData.value = response.data.data
                    }
                    is Resource.Error -> {
                        // A failure only reports the message and cause; the section keeps its null
                        // list.
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as loadCaravans, using EventsRequest and the event repository.
     */
    private fun loadEvents() {
        val (latitude, longitude) = _locality.value!!
        val request = EventsRequest(
            latitude = latitude,
            longitude = longitude,
            radius = RADIUS
        )
        if (excludeIdsType == Event::class.java) request.excludeIds = excludeIds
        _eventsData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_eventsLoader) {
                when (val response = repository.calleVia.event.all(1, SIZE, request)) {
                    is Resource.Success -> {
                        _eventsData.value = response.data.data
                    }
                    is Resource.Error -> {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    /**
     * The four place loaders differ only in the single category id they send and the LiveData pair
     * they write; all of them use the place repository.
     */
    private fun loadNaturalBeauty() {
        val (latitude, longitude) = _locality.value!!
        val request = PlacesRequest(
            categories = setOf(CATEGORY_NATURAL_BEAUTY),
            latitude = latitude,
            longitude = longitude,
            radius = RADIUS
        )
        // With Place::class.java, the same excludeIds set is attached to all four place requests.
        if (excludeIdsType == Place::class.java) request.excludeIds = excludeIds
        _naturalBeautyData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_naturalBeautyLoader) {
                when (val response = repository.calleVia.place.all(1, SIZE, request)) {
                    is Resource.Success -> {
                        _naturalBeautyData.value = response.data.data
                    }
                    is Resource.Error -> {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    private fun loadMonuments() {
        val (latitude, longitude) = _locality.value!!
        val request = PlacesRequest(
            categories = setOf(CATEGORY_MONUMENTS),
            latitude = latitude,
            longitude = longitude,
            radius = RADIUS
        )
        if (excludeIdsType == Place::class.java) request.excludeIds = excludeIds
        _monumentsData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_monumentsLoader) {
                when (val response = repository.calleVia.place.all(1, SIZE, request)) {
                    is Resource.Success -> {
                        _monumentsData.value = response.data.data
                    }
                    is Resource.Error -> {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    private fun loadGastronomy() {
        val (latitude, longitude) = _locality.value!!
        val request = PlacesRequest(
            categories = setOf(CATEGORY_GASTRONOMY),
            latitude = latitude,
            longitude = longitude,
            radius = RADIUS
        )
        if (excludeIdsType == Place::class.java) request.excludeIds = excludeIds
        _gastronomyData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_gastronomyLoader) {
                when (val response = repository.calleVia.place.all(1, SIZE, request)) {
                    is Resource.Success -> {
                        _gastronomyData.value = response.data.data
                    }
                    is Resource.Error -> {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    private fun loadAccommodation() {
        val (latitude, longitude) = _locality.value!!
        val request = PlacesRequest(
            categories = setOf(CATEGORY_ACCOMMODATION),
            latitude = latitude,
            longitude = longitude,
            radius = RADIUS
        )
        if (excludeIdsType == Place::class.java) request.excludeIds = excludeIds
        _accommodationsData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_accommodationsLoader) {
                when (val response = repository.calleVia.place.all(1, SIZE, request)) {
                    is Resource.Success -> {
                        _accommodationsData.value = response.data.data
                    }
                    is Resource.Error -> {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * SIZE and RADIUS are shared by all six requests, so changing either one alters every
         * section.
         */
        private const val SIZE = 50
        private const val RADIUS = 50
        /**
         * Each category id is passed as a one-element set, so each place section asks for exactly
         * one category.
         */
        private const val CATEGORY_NATURAL_BEAUTY = 308
        private const val CATEGORY_MONUMENTS = 4
        private const val CATEGORY_GASTRONOMY = 2
        private const val CATEGORY_ACCOMMODATION = 1
    }
}
