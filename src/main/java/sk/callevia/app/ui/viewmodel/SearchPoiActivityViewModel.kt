/*
 * Holds the state for a screen that searches points of interest along tracks. The constructor's
 * tracks and places seed the LiveData, and loadData then runs three loads in parallel: nearby
 * places per track, track data coloured per track, and the user's POIs, which split the POI places
 * into discovered and undiscovered. Every load goes through the repository inside
 * trackedCoroutineScope(_loader), and errors are passed to showError rather than thrown. loadData
 * and reloadUserData share loadJob, so either one returns at once while a load is still running.
 * loadPoi is separate and publishes the fetched POI with a save flag as an Event.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.data.callevia.model.isNotFound
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel

class SearchPoiActivityViewModel(
    application: Application,
    tracks: Array<Track>,
    places: Array<Place>,
) : BaseViewModel(application) {

    var scanPlace: Place? = null
    /**
     * Read once at construction; reloadUserData reads it again, and loadUserPois makes no request
     * when it is zero or negative.
     */
    var userId: Int = AppPreferences.getUserId(application)

    private val _places = MutableLiveData<List<Place>>(emptyList())
    private val _poiPlaces = MutableLiveData<List<Place>>(emptyList())
    private val _tracks = MutableLiveData<List<Track>>(emptyList())
    private val _tracksData = MutableLiveData<List<TrackData>>(emptyList())
    /**
     * Starts as null, unlike the other lists, so observers get null until the first user POI split
     * is published.
     */
    private val _undiscoveredPlaces = MutableLiveData<List<Place>>(null)
    private val _discoveredPlaces = MutableLiveData<List<Place>>(null)
    private val _showOnTrack = MutableLiveData(false)
    /**
     * Starts as Event(null) so the value itself is never null; loadPoi replaces it with the
     * fetched POI paired with the caller's save flag.
     */
    private val _loadedPoi = MutableLiveData<Event<Pair<Poi, Boolean>>>(Event(null))

    /**
     * Shared by loadData and reloadUserData to tell whether a load is still running.
     */
    private var loadJob: Job? = null

    val places: LiveData<List<Place>>
        get() = _places

    val poiPlaces: LiveData<List<Place>>
        get() = _poiPlaces

    val tracks: LiveData<List<Track>>
        get() = _tracks

    val tracksData: LiveData<List<TrackData>>
        get() = _tracksData

    val undiscoveredPlaces: LiveData<List<Place>>
        get() = _undiscoveredPlaces

    val discoveredPlaces: LiveData<List<Place>>
        get() = _discoveredPlaces

    val showOnTrack: LiveData<Boolean>
        get() = _showOnTrack

    val loadedPoi: LiveData<Event<Pair<Poi, Boolean>>>
        get() = _loadedPoi

    fun setShowOnTrack(value: Boolean) {
        _showOnTrack.value = value
    }

    init {
        _tracks.value = tracks.toList()
        // Keeps only places with an id, both coordinates and a first POI whose poiId is set; this
        // list feeds both the discovery split and the removal of duplicates from _places.
        _poiPlaces.value = places.toList().filter { place ->
            place.id != null &&
                    place.latitude != null &&
                    place.longitude != null &&
                    !place.pois.isNullOrEmpty() &&
                    place.pois!!.firstOrNull()?.poiId != null
        }

        // Loading starts as soon as the view model is built.
        loadData()
    }

    fun loadData() {
        val currentJob = loadJob
        if (currentJob != null) {
            // A call made while a load is active is dropped, not queued.
            if (currentJob.isActive) {
                return
            }

            currentJob.cancel()
        }

        loadJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // joinAll keeps the tracked scope open until all three child loads finish.
                joinAll(
                    launch {
                        // Tracks load one after another, and _places is republished after each
                        // track, so observers see the list grow.
                        for (track in _tracks.value!!) {
                            val trackId = track.id ?: continue
                            val nearbyPlaces = loadOnTrack(trackId) ?: continue

                            // Nearby places are merged in, then any place whose id matches a POI
                            // place is removed: with POI place ids {1, 2} and nearby ids {2, 3},
                            // only place 3 is added.
                            _places.value = (_places.value!!.toMutableList().apply {
                                addAllUnique(nearbyPlaces)
                            }).filterNot { place ->
                                _poiPlaces.value!!.any { poiPlace -> poiPlace.id == place.id }
                            }
                        }
                    },
                    launch {
                        // Collected locally and published once, so observers get every track's
                        // data together; tracks with no file name or a failed load are left out.
                        val tracksData = mutableListOf<TrackData>()

                        for (track in _tracks.value!!) {
                            val fileName = track.fileName ?: continue
                            val trackData = loadTrackData(fileName) ?: continue
                            trackData.color = track.getParsedColor(getApplication<Application>())

                            tracksData.add(trackData)
                        }

                        _tracksData.value = tracksData
                    },
                    launch {
                        val userPois = loadUserPois()
                        val discoveries = splitDiscoveries(
                            userPois,
                            _poiPlaces.value!!
                        )

                        // groupBy creates no key for an empty group, so a missing side falls back
                        // to an empty list.
                        _undiscoveredPlaces.value = discoveries[false] ?: listOf()
                        _discoveredPlaces.value = discoveries[true] ?: listOf()
                    },
                )
            }
        }
    }

    fun reloadUserData() {
        val currentJob = loadJob
        if (currentJob != null) {
            if (currentJob.isActive) {
                return
            }

            currentJob.cancel()
        }

        // Picks up whatever user id is stored now, so the split below uses the current user.
        userId = AppPreferences.getUserId(getApplication<Application>())

        // Only the user POI split is rerun; places and track data stay as they are.
        loadJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val userPois = loadUserPois()
                val discoveries = splitDiscoveries(
                    userPois,
                    _poiPlaces.value!!
                )

                _undiscoveredPlaces.value = discoveries[false] ?: listOf()
                _discoveredPlaces.value = discoveries[true] ?: listOf()
            }
        }
    }

    private suspend fun loadOnTrack(trackId: Int): List<Place>? {
        // PLACE_RADIUS is sent as the search distance around the track.
        val request = PlacesRequest(distance = PLACE_RADIUS)
        val result = repository.calleVia.track.allPlaces(trackId, request = request)
        return when (result) {
            is Resource.Success -> result.data
            is Resource.Error -> {
                showError(message = result.message, cause = result.cause)
                null
            }
        }
    }

    private suspend fun loadTrackData(fileName: String): TrackData? {
        val result = repository.calleVia.track.data(fileName)
        return when (result) {
            is Resource.Success -> TrackData(result.data)
            is Resource.Error -> {
                showError(message = result.message, cause = result.cause)
                null
            }
        }
    }

    private suspend fun loadUserPois(): List<UserPoi> {
        // With no valid user id, every POI place ends up undiscovered.
        if (userId <= 0) {
            return listOf()
        }

        // The POI list sits in a nested data field of the response.
        val result = repository.calleVia.user.pois(userId)
        return when (result) {
            is Resource.Success -> result.data.data
            is Resource.Error -> {
                showError(message = result.message, cause = result.cause)
                listOf()
            }
        }
    }

    fun loadPoi(poiId: Int, save: Boolean) {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val result = repository.calleVia.poi.getByPoiId(poiId)
                if (result is Resource.Success) {
                    _loadedPoi.value = Event(result.data to save)
                } else if (result is Resource.Error) {
                    // A not-found result gets a message naming the requested poiId; other errors
                    // pass their own message and cause.
                    if (result.isNotFound()) {
                        showError(getString(R.string.message_poi_does_not_exist, poiId))
                    } else {
                        showError(message = result.message, cause = result.cause)
                    }
                }
            }
        }
    }

    // Groups places by whether the user already has their POI (true = discovered).
    private fun splitDiscoveries(
        userPois: List<UserPoi>,
        poiPlaces: List<Place>,
    ): Map<Boolean, List<Place>> {
        // The first POI with a positive id decides the match: for POIs [null, 0, 7] the id is 7,
        // and the place counts as discovered only if some user POI has poiId 7.
        return poiPlaces.groupBy { place ->
            val placePoiId = place.pois?.firstOrNull { (it.poiId ?: 0) > 0 }?.poiId

            placePoiId != null && userPois.any { it.poi?.poiId == placePoiId }
        }
    }

    companion object {
        /**
         * Passed as the distance in each per-track places request.
         */
        private const val PLACE_RADIUS = 5000
    }
}
