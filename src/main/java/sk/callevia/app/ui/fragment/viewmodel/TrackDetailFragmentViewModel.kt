/*
 * Loads one track by id as soon as the view model is built and publishes its title, rating, parsed
 * track data and weather through read-only LiveData backed by private mutable fields. A load
 * fetches the track, then its data file, then weather if the track has coordinates, all inside one
 * coroutine wrapped by trackedCoroutineScope with _loader. Rating sends a vote with the device id
 * and replaces the shown rating with the server's figures. Failures go through showError and leave
 * earlier values in place.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.core.text.parseAsHtml
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.data.callevia.model.Weather
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel

class TrackDetailFragmentViewModel(application: Application, val trackId: Int, title: String) :
    BaseViewModel(application) {

    /**
     * Held so a new loadData call can cancel a load still in progress.
     */
    private var job: Job? = null
    private var rateJob: Job? = null

    private val _locality = MutableLiveData(AppPreferences.getLocality(application))

    private val _data = MutableLiveData<Data?>(null)

    /**
     * Shows zero stars and zero votes until the track has loaded.
     */
    private val _rating = MutableLiveData(Rating(0, 0))
    private val _title = MutableLiveData(title)

    private val _weatherData = MutableLiveData<List<Weather>?>(emptyList())

    val locality: LiveData<AppPreferences.Locality> = _locality

    val data: LiveData<Data?> = _data

    val rating: LiveData<Rating> = _rating

    val title: LiveData<String> = _title

    val weatherData: LiveData<List<Weather>?> = _weatherData

    init {
        loadData()
    }

    fun loadData() {
        // Cancelling first stops an older load from writing its results after a newer one has
        // started.
        job?.cancel()
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val trackService = repository.calleVia.track
                when (val result = trackService.get(trackId)) {
                    is Resource.Success -> {
                        // Markup in the name is stripped to plain text; a null name keeps the
                        // title given to the constructor.
                        _title.value = result.data.name?.parseAsHtml()?.toString() ?: _title.value

                        // The average is rounded to whole stars, so 3.5 becomes 4; a missing
                        // rating or vote count becomes 0.
                        _rating.value = Rating(result.data.rating?.roundToInt() ?: 0, result.data.votes ?: 0)
                        // This call finishes, success or error, before the weather request starts.
                        loadTrackData(result.data)

                        val latitude = result.data.weatherLatitude
                        val longitude = result.data.weatherLongitude
                        // Weather is requested only when both coordinates are present.
                        if (latitude != null && longitude != null) {
                            loadWeather(latitude, longitude)
                        }

                    }
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    private suspend fun loadTrackData(track: Track) {
        // Without a file name the track is published with no parsed data, and no request is made.
        if (track.fileName == null) {
            _data.value = Data(track, null)
            return
        }
        val trackService = repository.calleVia.track
        when (val result = trackService.data(track.fileName!!)) {
            is Resource.Success -> {
                val trackData = TrackData(result.data)
                trackData.color = track.getParsedColor(getApplication<Application>())
                _data.value = Data(track, trackData)
            }
            is Resource.Error -> {
                // The track is still published, so the screen can show it without parsed data.
                _data.value = Data(track, null)
                showError(message = result.message, cause = result.cause)
            }
        }
    }

    private suspend fun loadWeather(latitude: Double, longitude: Double) {
        val weatherService = repository.calleVia.weather
        val result = weatherService.get(latitude, longitude)
        when (result) {
            is Resource.Success -> {
                _weatherData.value = result.data
            }
            is Resource.Error -> {
                // The weather list keeps its previous value, which starts as an empty list.
                showError(message = result.message, cause = result.cause)
            }
        }
    }

    fun rate(rating: Int) {
        // Ignore new ratings while a previous request is still running
        val activeRateJob = rateJob
        if (activeRateJob != null) {
            // A job that has already finished is cancelled, which has no effect, and is then
            // replaced.
            if (activeRateJob.isActive) return else activeRateJob.cancel()
        }

        rateJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val trackService = repository.calleVia.track
                when (val result = trackService.rate(trackId, rating, CommonPreferences.getDeviceId(getApplication<Application>()))) {
                    is Resource.Success -> {
                        val entity = result.data.entity
                        // The server's returned totals replace the local ones; if there is no
                        // entity, both become 0.
                        _rating.value = Rating(entity?.rating?.roundToInt() ?: 0, entity?.votes ?: 0)
                    }
                    is Resource.Error -> {
                        when {
                            // A conflict gets its own already-rated message instead of the server
                            // text.
                            result.isConflict -> showError(R.string.error_already_rated)
                            else -> showError(message = result.message, cause = result.cause)
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs a track with its parsed data, which is null when the track has no file or the fetch
     * failed.
     */
    data class Data(val track: Track, val trackData: TrackData?) : Serializable {

        companion object {
            private const val serialVersionUID: Long = 3999029247484005213L
        }
    }

    data class Rating(val rating: Int, val votes: Int) : Serializable {

        companion object {
            private const val serialVersionUID: Long = -8900793648930212997L
        }
    }

}
