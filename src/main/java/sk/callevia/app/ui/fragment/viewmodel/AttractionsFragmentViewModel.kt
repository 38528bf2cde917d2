/*
 * Loads six lists of nearby content for one screen: trips, events, tracks, gastronomy,
 * accommodations and civic amenities. Each list has its own nullable data LiveData and its own
 * Boolean loader LiveData. `loadData` calls six private loaders. Each loader builds a request from
 * a fixed category set and the stored locality, clears its list to null, and launches a coroutine
 * in `viewModelScope`. That coroutine runs inside `trackedCoroutineScope` with the list's loader.
 * On Success it publishes the first page's items, and on Error it passes the message and cause to
 * `showError`. The locality is read once at construction, and every loader depends on it being
 * non-null.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.api.callevia.v1.inout.TracksRequest
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.viewmodel.BaseViewModel

class AttractionsFragmentViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Every request asks for page 1 with this size, so each list holds at most one page;
         * nothing here fetches later pages.
         */
        const val PAGE_SIZE = 20
        /**
         * Category ids go into `PlacesRequest`. Ids 5 and 6 are also in
         * `CIVIC_AMENITIES_CATEGORY_IDS`, so the same place can appear in both lists.
         */
        val TRIPS_CATEGORY_IDS = setOf(4, 5, 6, 308)
        val GASTRONOMY_CATEGORY_IDS = setOf(2)
        val ACCOMMODATIONS_CATEGORY_IDS = setOf(1)
        val CIVIC_AMENITIES_CATEGORY_IDS = setOf(3, 5, 6, 7, 394)
    }

    /**
     * Read from `AppPreferences` only once, when the view model is created, so later preference
     * changes are not seen by reloads. Every loader dereferences this value with `!!`, so a null
     * locality makes `loadData` throw.
     */
    private val _locality = MutableLiveData(AppPreferences.getLocality(application))

    /**
     * Null before the first result and again at the start of every load. The Error branch never
     * sets it, so it stays null after a failed request.
     */
    private val _tripsData = MutableLiveData<List<Place>?>()
    /**
     * Starts true, so observers see a loading state before the first coroutine runs. Each loader
     * flag is handed to `trackedCoroutineScope` together with its request.
     */
    private val _tripsLoader = MutableLiveData(true)
    private val _eventsData = MutableLiveData<List<Event>?>()
    private val _eventsLoader = MutableLiveData(true)
    private val _tracksData = MutableLiveData<List<Track>?>()
    private val _tracksLoader = MutableLiveData(true)
    private val _accommodationsData = MutableLiveData<List<Place>?>()
    private val _accommodationsLoader = MutableLiveData(true)

    private val _gastronomyData = MutableLiveData<List<Place>?>()
    private val _gastronomyLoader = MutableLiveData(true)
    private val _civicAmenitiesData = MutableLiveData<List<Place>?>()
    private val _civicAmenitiesLoader = MutableLiveData(true)

    /**
     * Property initializers and init blocks run in source order, so this block must stay below
     * every backing field. Moved above them, `loadData` would reach fields that are still null.
     */
    init {
        loadData()
    }

    val locality: LiveData<AppPreferences.Locality>
        get() = _locality

    val tripsData: LiveData<List<Place>?> get() = _tripsData
    val tripsLoader: LiveData<Boolean> get() = _tripsLoader

    val eventsData: LiveData<List<Event>?> get() = _eventsData
    val eventsLoader: LiveData<Boolean> get() = _eventsLoader

    val tracksData: LiveData<List<Track>?> get() = _tracksData
    val tracksLoader: LiveData<Boolean> get() = _tracksLoader

    val accommodationsData: LiveData<List<Place>?> get() = _accommodationsData
    val accommodationsLoader: LiveData<Boolean> get() = _accommodationsLoader

    val gastronomyData: LiveData<List<Place>?> get() = _gastronomyData
    val gastronomyLoader: LiveData<Boolean> get() = _gastronomyLoader

    val civicAmenitiesData: LiveData<List<Place>?> get() = _civicAmenitiesData

    val civicAmenitiesLoader: LiveData<Boolean> get() = _civicAmenitiesLoader

    /**
     * Public so the screen can reload. Each call clears all six lists and launches six independent
     * coroutines; one failing request does not stop the others.
     */
    fun loadData() {
        loadTrips()
        loadEvents()
        loadTracks()
        loadGastronomy()
        loadAccommodations()
        loadCivicAmenities()
    }

    private fun loadTrips() {
        // Worked case: with a locality of latitude 48.1 and longitude 17.1, the request carries
        // both coordinates, sort "distance" and radius 50. If either coordinate is exactly 0.0,
        // only the category filter is sent.
        val request = PlacesRequest(categories = TRIPS_CATEGORY_IDS).also { request ->
            locality.value!!.also { currentLocality ->
                // Zero coordinates mean no locality is known
                if (currentLocality.latitude != 0.0 && currentLocality.longitude != 0.0) {
                    request.latitude = currentLocality.latitude
                    request.longitude = currentLocality.longitude
                    request.sort = "distance"
                    request.radius = 50
                }
            }
        }

        // Set before launching, on the calling thread, so observers drop the old list at once
        // rather than when the response arrives.
        _tripsData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_tripsLoader) {
                // Success carries a paged wrapper; its inner `data` is the list of places
                // published to observers.
                when (val result = repository.calleVia.place.all(1, PAGE_SIZE, request)) {
                    is Resource.Success -> _tripsData.value = result.data.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * Same flow as `loadTrips`, but `EventsRequest` is built without any category filter and the
     * event endpoint is queried.
     */
    private fun loadEvents() {
        val request = EventsRequest().also { request ->
            locality.value!!.also { currentLocality ->
                // Zero coordinates mean no locality is known
                if (currentLocality.latitude != 0.0 && currentLocality.longitude != 0.0) {
                    request.latitude = currentLocality.latitude
                    request.longitude = currentLocality.longitude
                    request.sort = "distance"
                    request.radius = 50
                }
            }
        }

        _eventsData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_eventsLoader) {
                when (val result = repository.calleVia.event.all(1, PAGE_SIZE, request)) {
                    is Resource.Success -> _eventsData.value = result.data.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * Unlike the other loaders, a known locality sets `sort` to null. Tracks are limited to radius
     * 50 around the position, but no distance ordering is requested.
     */
    private fun loadTracks() {
        val request = TracksRequest().also { request ->
            locality.value!!.also { currentLocality ->
                // Zero coordinates mean no locality is known
                if (currentLocality.latitude != 0.0 && currentLocality.longitude != 0.0) {
                    request.latitude = currentLocality.latitude
                    request.longitude = currentLocality.longitude
                    request.sort = null
                    request.radius = 50
                }
            }
        }

        _tracksData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_tracksLoader) {
                // Queries the track endpoint; the Success and Error handling matches the other
                // loaders.
                when (val result = repository.calleVia.track.all(1, PAGE_SIZE, request)) {
                    is Resource.Success -> _tracksData.value = result.data.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * Same flow as `loadTrips`, with `GASTRONOMY_CATEGORY_IDS` as the only category filter.
     */
    private fun loadGastronomy() {
        val request = PlacesRequest(categories = GASTRONOMY_CATEGORY_IDS).also { request ->
            locality.value!!.also { currentLocality ->
                // Zero coordinates mean no locality is known
                if (currentLocality.latitude != 0.0 && currentLocality.longitude != 0.0) {
                    request.latitude = currentLocality.latitude
                    request.longitude = currentLocality.longitude
                    request.sort = "distance"
                    request.radius = 50
                }
            }
        }

        _gastronomyData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_gastronomyLoader) {
                when (val result = repository.calleVia.place.all(1, PAGE_SIZE, request)) {
                    is Resource.Success -> _gastronomyData.value = result.data.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * Same flow as `loadTrips`, with `ACCOMMODATIONS_CATEGORY_IDS` as the only category filter.
     */
    private fun loadAccommodations() {
        val request = PlacesRequest(categories = ACCOMMODATIONS_CATEGORY_IDS).also { request ->
            locality.value!!.also { currentLocality ->
                // Zero coordinates mean no locality is known
                if (currentLocality.latitude != 0.0 && currentLocality.longitude != 0.0) {
                    request.latitude = currentLocality.latitude
                    request.longitude = currentLocality.longitude
                    request.sort = "distance"
                    request.radius = 50
                }
            }
        }

        _accommodationsData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_accommodationsLoader) {
                when (val result = repository.calleVia.place.all(1, PAGE_SIZE, request)) {
                    is Resource.Success -> _accommodationsData.value = result.data.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * Same flow as `loadTrips`, with `CIVIC_AMENITIES_CATEGORY_IDS`. This set shares ids 5 and 6
     * with trips, so results can overlap with that list.
     */
    private fun loadCivicAmenities() {
        val request = PlacesRequest(categories = CIVIC_AMENITIES_CATEGORY_IDS).also { request ->
            locality.value!!.also { currentLocality ->
                // Zero coordinates mean no locality is known
                if (currentLocality.latitude != 0.0 && currentLocality.longitude != 0.0) {
                    request.latitude = currentLocality.latitude
                    request.longitude = currentLocality.longitude
                    request.sort = "distance"
                    request.radius = 50
                }
            }
        }

        _civicAmenitiesData.value = null
        viewModelScope.launch {
            trackedCoroutineScope(_civicAmenitiesLoader) {
                // Page 1 of at most `PAGE_SIZE` places; a failure leaves `_civicAmenitiesData` at
                // the null set just above.
                when (val result = repository.calleVia.place.all(1, PAGE_SIZE, request)) {
                    is Resource.Success -> _civicAmenitiesData.value = result.data.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }
}
