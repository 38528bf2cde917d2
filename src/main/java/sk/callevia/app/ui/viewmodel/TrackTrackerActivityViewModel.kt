/*
 * Backs a screen where a user walks a track from a start place to an end place by scanning points
 * of interest. A Track is checked by checkPreconditions, and then loadData fetches the track
 * geometry and nearby places. All tracking progress lives in one immutable TrackingState, which
 * each setter replaces with a copy while holding trackingStateLock. processScannedPoi handles
 * scans. Before tracking, it accepts only the start poi and records the user's start location.
 * Tracking counts as started only after setServiceData supplies a non-zero startAt. After that,
 * only the end poi is accepted, and it launches a coroutine that stores the start and end visits
 * through the API.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import java.io.Serializable
import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.data.callevia.model.isNotFound
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.util.MapItem
import sk.callevia.common.ui.util.PlaceMapItem
import sk.callevia.common.ui.util.toPlaceMapItems
import sk.callevia.common.ui.viewmodel.BaseViewModel

class TrackTrackerActivityViewModel(
    application: Application,
    track: Track
) : BaseViewModel(application) {
    /**
     * The most recently launched save coroutine. processScannedPoi checks it so that a second end
     * scan cannot start a parallel save.
     */
    private var job: Job? = null

    /**
     * Replaced only through setTrack, and only after the new track passes checkPreconditions.
     */
    var track: Track = track
        private set

    /**
     * Read once at construction and again on refreshUser. storeStartPoi and storeEndPoi
     * dereference it with !!, so saving needs a stored user.
     */
    private var user: AppPreferences.User? = AppPreferences.getUser(application)

    private val _showOnTrack = MutableLiveData(false)
    val showOnTrack: LiveData<Boolean>
        get() = _showOnTrack

    internal val _places = MutableLiveData<List<PlaceMapItem>>(emptyList())
    val places: LiveData<List<PlaceMapItem>>
        get() = _places

    internal val _trackData = MutableLiveData<TrackData>()
    val trackData: LiveData<TrackData>
        get() = _trackData

    private val _selectedMapItem = MutableLiveData<MapItem>()
    val selectedMapItem: LiveData<MapItem>
        get() = _selectedMapItem

    private val _trackingState = MutableLiveData(TrackingState())
    val trackingState: LiveData<TrackingState>
        get() = _trackingState
    /**
     * Guards the read-copy-write of _trackingState in the setters, so that concurrent updates of
     * different fields do not overwrite each other.
     */
    private val trackingStateLock = Any()

    /**
     * Starts as Event(false) and is set to Event(true) only after a valid start scan.
     */
    private val _startScanCompleted = MutableLiveData(Event(false))
    val startScanCompleted: LiveData<Event<Boolean>>
        get() = _startScanCompleted

    internal val _endScanCompleted = MutableLiveData(Event(false))
    val endScanCompleted: LiveData<Event<Boolean>>
        get() = _endScanCompleted

    private val _modalMessage = MutableLiveData(Event<ModalMessage?>(null))
    val modalMessage: LiveData<Event<ModalMessage?>>
        get() = _modalMessage

    /**
     * A zero value in any numeric field means not yet set. For example, startAt = 0 means tracking
     * has not begun.
     */
    data class TrackingState(
        val location: Location? = null,
        val isLocationPermissionGranted: Boolean = true,
        val startAt: Long = 0L,
        val elapsedTime: Long = 0L,
        val userStartLat: Double = 0.0,
        val userStartLng: Double = 0.0,
        val userStartAlt: Double = 0.0,
        val userStartAcc: Float = 0f,
        val startPosLat: Double = 0.0,
        val startPosLng: Double = 0.0,
        val endPosLat: Double = 0.0,
        val endPosLng: Double = 0.0,
        val distanceTraveled: Double = 0.0
    ) : Serializable {
        /**
         * True as soon as setServiceData stores a non-zero start time, and false again after
         * setTrack resets startAt to 0.
         */
        val isTracking get() = startAt != 0L

        companion object {
            private const val serialVersionUID: Long = -8474649538567004643L
        }
    }

    init {
        // If the track is invalid, errors are shown, the state keeps its all-zero defaults and no
        // data is loaded.
        if (checkPreconditions(track)) {
            // checkPreconditions has already rejected null places and null coordinates, so these
            // !! do not throw.
            _trackingState.value = TrackingState(
                startPosLat = track.placeStart!!.latitude!!,
                startPosLng = track.placeStart!!.longitude!!,
                endPosLat = track.placeEnd!!.latitude!!,
                endPosLng = track.placeEnd!!.longitude!!
            )
            loadData()
        }
    }

    fun refreshUser() {
        user = AppPreferences.getUser(getApplication())
    }

    fun setTrack(track: Track) {
        if (checkPreconditions(track)) {
            this.track = track
            // Resets every progress field and the last location to the new track's positions.
            // Because copy is used, isLocationPermissionGranted is carried over.
            synchronized(trackingStateLock) {
                _trackingState.value = _trackingState.value!!.copy(
                    startAt = 0L,
                    elapsedTime = 0L,
                    userStartLat = 0.0,
                    userStartLng = 0.0,
                    userStartAlt = 0.0,
                    userStartAcc = 0f,
                    startPosLat = track.placeStart!!.latitude!!,
                    startPosLng = track.placeStart!!.longitude!!,
                    endPosLat = track.placeEnd!!.latitude!!,
                    endPosLng = track.placeEnd!!.longitude!!,
                    distanceTraveled = 0.0,
                    location = null
                )
            }
            // Loads the geometry and places for the newly set track.
            loadData()
        }
    }

    fun setUserStartLocation(lat: Double, lng: Double, alt: Double, acc: Float) {
        synchronized(trackingStateLock) {
            _trackingState.value = _trackingState.value!!.copy(
                userStartLat = lat,
                userStartLng = lng,
                userStartAlt = alt,
                userStartAcc = acc
            )
        }
    }

    /**
     * Runs every check without stopping at the first failure, so each problem produces its own
     * error. Returns true only when all four pass.
     */
    private fun checkPreconditions(track: Track): Boolean {
        var hasErrors = false

        if (track.id == null) {
            showError(
                message = "Starting TrackRecorderActivity without track id"
            )
            hasErrors = true
        }
        if (track.fileName == null) {
            showError(
                message = "Starting TrackRecorderActivity without a track filename"
            )
            hasErrors = true
        }
        // A missing placeStart makes the let return null, and null != false is true, so it counts
        // as an error. A present place is also rejected when its id is null, its poiId is 0, or
        // either coordinate is null. For example, poiId 0 gives true, which triggers the error.
        if (track.placeStart?.let { it.id == null || it.poiId == 0 || it.latitude == null || it.longitude == null } != false) {
            showError(
                message = "Starting TrackRecorderActivity without valid track.placeStart"
            )
            hasErrors = true
        }
        if (track.placeEnd?.let { it.id == null || it.poiId == 0 || it.latitude == null || it.longitude == null } != false) {
            showError(
                message = "Starting TrackRecorderActivity without valid track.placeEnd"
            )
            hasErrors = true
        }

        return !hasErrors
    }

    fun setShowOnTrack(show: Boolean) {
        _showOnTrack.value = show
    }

    fun setSelectedMapItem(item: MapItem?) {
        _selectedMapItem.value = item
    }

    fun setLocation(location: Location?) {
        synchronized(trackingStateLock) {
            _trackingState.value = _trackingState.value!!.copy(location = location)
        }
    }

    /**
     * Overwrites the start time, elapsed time, user start location and distance from the caller.
     * The current location and the track positions stay unchanged.
     */
    fun setServiceData(
        startAt: Long,
        elapsedTime: Long,
        startLat: Double,
        startLng: Double,
        startAlt: Double,
        startAcc: Float,
        distanceTraveled: Double
    ) {
        synchronized(trackingStateLock) {
            _trackingState.value = _trackingState.value!!.copy(
                startAt = startAt,
                elapsedTime = elapsedTime,
                userStartLat = startLat,
                userStartLng = startLng,
                userStartAlt = startAlt,
                userStartAcc = startAcc,
                distanceTraveled = distanceTraveled
            )
        }
    }

    fun setIsLocationPermissionGranted(isGranted: Boolean) {
        synchronized(trackingStateLock) {
            _trackingState.value =
                _trackingState.value!!.copy(isLocationPermissionGranted = isGranted)
        }
    }

    /**
     * The scanned id is compared against track.placeStart.poiId or track.placeEnd.poiId, depending
     * on whether tracking has started. The user's current location is used as the visit position.
     */
    fun processScannedPoi(poiId: Int) {
        val location = trackingState.value!!.location
        // A scan is rejected when no location has been set yet, because both branches need
        // coordinates.
        if (location == null) {
            showError(
                message = "Scanned poi without user's location"
            )
            return
        }

        // This snapshot is what the save coroutine reads, so later state changes do not affect the
        // values sent for the start.
        val state = _trackingState.value!!
        if (!state.isTracking) {
            // Before tracking, only the start poi is accepted. The location at the moment of the
            // scan becomes the user's start location.
            if (track.placeStart != null && poiId == track.placeStart!!.poiId) {
                setUserStartLocation(
                    location.latitude,
                    location.longitude,
                    location.altitude,
                    location.accuracy
                )
                _startScanCompleted.value = Event(true)
            } else {
                val title = getString(R.string.title_invalid_poi)
                // The message shows the poiId that was expected, so the user knows which point to
                // scan.
                val message =
                    getString(R.string.message_invalid_start_poi, track.placeStart!!.poiId)
                _modalMessage.value = Event(ModalMessage(title, message))
            }
        } else {
            // During tracking, only the end poi triggers a save. Any other id shows the
            // invalid-end message.
            if (poiId == track.placeEnd!!.poiId) {
                job?.let {
                    // Only one save runs at a time. A finished job is simply replaced by the new
                    // launch.
                    if (it.isActive) {
                        // A save of the track is already running
                        return
                    } else {
                        it.cancel()
                    }
                }

                job = viewModelScope.launch {
                    trackedCoroutineScope(_loader) {
                        // state.startAt is the millisecond value from setServiceData, turned into
                        // a Date for the start record.
                        val saved = saveTrackToApi(
                            startPoiId = track.placeStart!!.poiId,
                            endPoiId = track.placeEnd!!.poiId,
                            startAt = Date(state.startAt),
                            userStartLat = state.userStartLat,
                            userStartLng = state.userStartLng,
                            userStartAlt = state.userStartAlt,
                            userStartAcc = state.userStartAcc,
                            userEndLat = location.latitude,
                            userEndLng = location.longitude,
                            userEndAlt = location.altitude,
                            userEndAcc = location.accuracy
                        )

                        // Completion is signalled only when both records are stored. Failures were
                        // already reported through showError inside the helpers.
                        if (saved) {
                            _endScanCompleted.value = Event(true)
                        }
                    }
                }
            } else {
                val title = getString(R.string.title_invalid_poi)
                val message =
                    getString(R.string.message_invalid_end_poi, track.placeEnd!!.poiId)
                _modalMessage.value = Event(ModalMessage(title, message))
            }
        }
    }

    /**
     * First resolves both scanned poi numbers into API Poi objects, whose id fields are what the
     * store calls take. Returns false if either lookup fails. Because of &&, the end visit is
     * stored only after the start visit succeeds.
     */
    internal suspend fun saveTrackToApi(
        startPoiId: Int,
        endPoiId: Int,
        startAt: Date,
        userStartLat: Double,
        userStartLng: Double,
        userStartAlt: Double,
        userStartAcc: Float,
        userEndLat: Double,
        userEndLng: Double,
        userEndAlt: Double,
        userEndAcc: Float
    ): Boolean {
        // Get start position id
        val trackStartPoi = getPoi(startPoiId)
        if (trackStartPoi == null) {
            return false
        }

        // Get end position id
        val trackEndPoi = getPoi(endPoiId)
        if (trackEndPoi == null) {
            return false
        }

        // Store position
        return (
                storeStartPoi(
                    trackStartPoi.id!!,
                    startAt,
                    userStartLat,
                    userStartLng,
                    userStartAlt,
                    userStartAcc
                )
                        && storeEndPoi(trackEndPoi.id!!, userEndLat, userEndLng, userEndAlt, userEndAcc)
                )
    }

    private suspend fun storeStartPoi(
        poiId: Int, startAt: Date,
        userStartLat: Double, userStartLng: Double, userStartAlt: Double, userStartAcc: Float
    ): Boolean {
        // Altitude and accuracy are cut to whole numbers by toInt, so for example 12.7 becomes 12.
        // The start record also carries the track id and the start time.
        return when (val result = repository.calleVia.user.createUserPoi(
            poiId,
            user!!.id,
            userStartLat,
            userStartLng,
            userStartAlt.toInt(),
            userStartAcc.toInt(),
            track.id,
            startAt
        )) {
            is Resource.Success -> true
            is Resource.Error -> {
                // A conflict means the poi visit is already stored
                if (!result.isConflict) {
                    showError(message = result.message, cause = result.cause)
                    false
                } else {
                    true
                }
            }
        }
    }

    private suspend fun storeEndPoi(
        poiId: Int, userEndLat: Double, userEndLng: Double, userEndAlt: Double, userEndAcc: Float
    ): Boolean {
        // Sends the same fields as the start record, without a start time and with isTrackEnd =
        // true to mark the end visit.
        return when (val result = repository.calleVia.user.createUserPoi(
            poiId,
            user!!.id,
            userEndLat,
            userEndLng,
            userEndAlt.toInt(),
            userEndAcc.toInt(),
            track.id,
            isTrackEnd = true
        )) {
            is Resource.Success -> true
            is Resource.Error -> {
                // As with the start record, a conflict counts as already stored and returns true.
                if (!result.isConflict) {
                    showError(message = result.message, cause = result.cause)
                    false
                } else {
                    true
                }
            }
        }
    }

    /**
     * Maps the API result to a Poi or null, and reports every failure through showError.
     */
    private suspend fun getPoi(poiId: Int): Poi? {
        return when (val result = repository.calleVia.poi.getByPoiId(poiId)) {
            is Resource.Success -> {
                // A successful response without an id is treated as a failure, because
                // saveTrackToApi dereferences id with !!.
                if (result.data.id != null) {
                    result.data
                } else {
                    showError(message = "Invalid poi data from api")
                    null
                }
            }
            is Resource.Error -> {
                if (result.isNotFound) {
                    // Not found gets a localized message that includes the poi number. Other
                    // errors show the API's own message and cause.
                    showError(getString(R.string.message_poi_does_not_exist, poiId))
                } else {
                    showError(message = result.message, cause = result.cause)
                }
                null
            }
        }
    }

    /**
     * Runs two requests in order inside one coroutine. A failed geometry request shows an error
     * but does not stop the places request.
     */
    private fun loadData() {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                repository.calleVia.track.data(track.fileName!!).also { rez ->
                    if (rez is Resource.Success) {
                        _trackData.value = TrackData(rez.data).apply {
                            // The line color comes from the track itself, parsed by
                            // getParsedColor.
                            this.color = track.getParsedColor(getApplication())
                        }
                    } else if (rez is Resource.Error) {
                        showError(message = rez.message, cause = rez.cause)
                    }
                }

                // Requests the places for this track, filtered by the category ids and radius from
                // the companion constants.
                repository.calleVia.track.allPlaces(
                    track.id!!, request = PlacesRequest(
                        categories = PLACE_CATEGORY_IDS,
                        radius = PLACE_RADIUS
                    )
                ).also { rez ->
                    if (rez is Resource.Success) {
                        _places.value = rez.data.toPlaceMapItems(getApplication())
                    } else if (rez is Resource.Error) {
                        showError(message = rez.message, cause = rez.cause)
                    }
                }
            }
        }
    }

    /**
     * Payload for a one-time dialog. The title may be null, while the message is always present.
     */
    data class ModalMessage(val title: String?, val message: String) : Serializable {
        companion object {
            private const val serialVersionUID: Long = -2404293820083026908L
        }
    }

    companion object {
        /**
         * Fixed filter values sent with every places request in loadData.
         */
        private val PLACE_CATEGORY_IDS = setOf(4, 5, 6, 308)
        private const val PLACE_RADIUS = 5000
    }
}
