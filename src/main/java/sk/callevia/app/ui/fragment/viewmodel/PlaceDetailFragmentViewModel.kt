/*
 * Holds the state of a place detail screen as LiveData streams and fills them from the repository.
 * Creating the view model starts loadData, which fetches the place and then, in the same
 * coroutine, the weather (only when both coordinates exist) and the relations, so those requests
 * wait for the place. Loads and votes run inside trackedCoroutineScope with _loader, and every
 * Resource.Error is passed to showError. rate sends a vote with the device id and replaces the
 * rating with the server's rounded figures.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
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
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Weather
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PlaceDetailFragmentViewModel(
    application: Application,
    val placeId: Int,
    title: String
) : BaseViewModel(application) {
    // region nested
    data class Rating(val rating: Int, val votes: Int) : Serializable {
        companion object {
            private const val serialVersionUID = -4392885224838722187L
        }
    }

    data class WeatherData(
        val name: String? = null,
        val forecast: List<Weather> = emptyList()
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 5956108217210796331L
        }
    }

    // endregion
    // region fields
    private var job: Job? = null
    /**
     * Lets rate allow at most one vote request in flight at a time.
     */
    private var rateJob: Job? = null
    /**
     * Read once from preferences at construction; nothing here changes it afterwards.
     */
    private val _locality = MutableLiveData(AppPreferences.getLocality(application))
    private val _place = MutableLiveData<Place?>(null)
    /**
     * Stays Rating(0, 0) until the place or a vote response arrives.
     */
    private val _rating = MutableLiveData(Rating(0, 0))
    /**
     * The constructor title is shown until the place loads, and is kept if nameWithStars is null.
     */
    private val _title = MutableLiveData(title)
    private val _relations = MutableLiveData(Relations())
    /**
     * Starts with no value and gets one only after a successful weather fetch.
     */
    private val _weatherData = MutableLiveData<WeatherData>()
    val locality: LiveData<AppPreferences.Locality>
        get() = _locality
    val place: LiveData<Place?>
        get() = _place
    val rating: LiveData<Rating>
        get() = _rating
    val title: LiveData<String>
        get() = _title
    val relations: LiveData<Relations>
        get() = _relations
    val weatherData: LiveData<WeatherData>
        get() = _weatherData

    init {
        loadData()
    }
    // endregion

    // region methods
    fun loadData() {
        // Cancelling the previous load keeps an older response from overwriting state set by a
        // newer call.
        job?.cancel()
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val result = repository.calleVia.place.get(placeId)
                when (result) {
                    is Resource.Success -> {
                        _place.value = result.data
                        _title.value = result.data.nameWithStars ?: _title.value
                        // The average is rounded to the nearest whole number, so 3.6 becomes 4,
                        // and a null rating or vote count becomes 0.
                        _rating.value = Rating(
                            result.data.rating?.roundToInt() ?: 0,
                            result.data.votes ?: 0
                        )
                        val latitude = result.data.latitude
                        val longitude = result.data.longitude
                        // When either coordinate is null, no weather request is made and
                        // weatherData keeps its previous value.
                        if (latitude != null && longitude != null) {
                            loadWeather(result.data.village?.name, latitude, longitude)
                        }
                        // Runs only after the weather request returns, so a slow weather call
                        // delays the relations.
                        loadRelated()
                    }
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    private suspend fun loadWeather(name: String?, latitude: Double, longitude: Double) {
        when (val result = repository.calleVia.weather.get(latitude, longitude)) {
            is Resource.Success -> _weatherData.value = WeatherData(name, result.data)
            is Resource.Error -> showError(message = result.message, cause = result.cause)
        }
    }

    private suspend fun loadRelated() {
        when (val result = repository.calleVia.place.relations(placeId)) {
            is Resource.Success -> _relations.value = result.data
            is Resource.Error -> showError(message = result.message, cause = result.cause)
        }
    }

    fun rate(rating: Int) {
        // While an earlier vote is still active the new one is dropped, not queued; a finished job
        // is replaced.
        rateJob?.let {
            if (!it.isActive) {
                it.cancel()
            } else {
                return
            }
        }
        rateJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val result = repository.calleVia.place.rate(
                    placeId,
                    rating,
                    CommonPreferences.getDeviceId(getApplication<Application>())
                )) {
                    is Resource.Success -> {
                        val entity = result.data.entity
                        // A null entity in the response resets the shown rating to Rating(0, 0).
                        val roundedRating = entity?.rating?.roundToInt() ?: 0
                        val votes = entity?.votes ?: 0
                        _rating.value = Rating(roundedRating, votes)
                    }
                    is Resource.Error -> {
                        // A conflict shows the fixed already-rated message instead of the server's
                        // message.
                        if (result.isConflict) {
                            showError(R.string.error_already_rated)
                        } else {
                            showError(message = result.message, cause = result.cause)
                        }
                    }
                }
            }
        }
    }
    // endregion
}
