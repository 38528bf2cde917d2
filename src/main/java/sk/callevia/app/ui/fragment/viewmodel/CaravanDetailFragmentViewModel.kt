/*
 * Holds the state of one caravan's detail screen and loads it through the shared repository.
 * Construction calls loadData, which fetches the caravan and publishes it with its title and
 * rounded rating. In the same coroutine it then fetches weather when coordinates exist, and
 * finally the related items. rate sends the user's vote tagged with the device id and replaces the
 * rating with the server's figures. Both flows run inside trackedCoroutineScope with _loader, and
 * error branches go to showError.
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
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Weather
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel

/**
 * caravanId is fixed for the view model's life, and title is shown only until a loaded caravan
 * supplies nameWithStars.
 */
class CaravanDetailFragmentViewModel(
        application: Application,
        val caravanId: Int,
        title: String
) : BaseViewModel(application) {

    private val _locality = MutableLiveData(AppPreferences.getLocality(application))
    val locality: LiveData<AppPreferences.Locality> = _locality

    private val _caravan = MutableLiveData<Caravan?>(null)
    val caravan: LiveData<Caravan?> = _caravan

    /**
     * Shows a rating of 0 with 0 votes until a load or vote returns real figures.
     */
    private val _rating = MutableLiveData(Rating(0, 0))
    val rating: LiveData<Rating> = _rating

    private val _title = MutableLiveData(title)
    val title: LiveData<String> = _title

    private val _relations = MutableLiveData(Relations())
    val relations: LiveData<Relations> = _relations

    private val _weatherData = MutableLiveData<WeatherData>()
    val weatherData: LiveData<WeatherData> = _weatherData

    /**
     * job holds the current load and rateJob the latest rating request, so each can be checked or
     * cancelled on the next call.
     */
    private var job: Job? = null
    private var rateJob: Job? = null

    init {
        loadData()
    }

    fun loadData() {
        // Cancelling the earlier load stops two loads from writing the LiveData fields out of
        // order.
        job?.cancel()
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val resource = repository.calleVia.caravan.get(caravanId)) {
                    is Resource.Success -> {
                        _caravan.value = resource.data
                        // When nameWithStars is null, the title already shown is kept.
                        _title.value = resource.data.nameWithStars ?: _title.value
                        // roundToInt rounds half up, so a rating of 3.5 becomes 4 and 3.4 becomes
                        // 3, while a missing rating or vote count becomes 0.
                        _rating.value = Rating(resource.data.rating?.roundToInt() ?: 0, resource.data.votes ?: 0)

                        val lat = resource.data.latitude
                        val lng = resource.data.longitude
                        // Weather needs both coordinates; the village name may still be null and
                        // is passed on as null.
                        if (lat != null && lng != null) {
                            loadWeather(resource.data.village?.name, lat, lng)
                        }
                        // Related items load only after the weather call has returned, because
                        // both run one after another in this coroutine.
                        loadRelated()
                    }
                    is Resource.Error -> showError(message = resource.message, cause = resource.cause)
                }
            }
        }
    }

    private suspend fun loadWeather(name: String?, lat: Double, lng: Double) {
        when (val resource = repository.calleVia.weather.get(lat, lng)) {
            is Resource.Success -> _weatherData.value = WeatherData(
                    name = name,
                    forecast = resource.data
            )
            is Resource.Error -> showError(message = resource.message, cause = resource.cause)
        }
    }

    private suspend fun loadRelated() {
        when (val resource = repository.calleVia.caravan.relations(caravanId)) {
            is Resource.Success -> _relations.value = resource.data
            is Resource.Error -> showError(message = resource.message, cause = resource.cause)
        }
    }

    fun rate(rating: Int) {
        // A rating request that is still running blocks a new one
        val rateJob = this.rateJob
        if (rateJob != null) {
            if (rateJob.isActive) return
            rateJob.cancel()
        }
        this.rateJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // The device id goes with every vote, and the repository call takes it as an
                // argument.
                val deviceId = CommonPreferences.getDeviceId(getApplication<Application>())
                when (val resource = repository.calleVia.caravan.rate(caravanId, rating, deviceId)) {
                    is Resource.Success -> {
                        // The server's updated entity replaces the local rating, and a missing
                        // entity resets it to 0 and 0.
                        _rating.value = Rating(
                                rating = resource.data.entity?.rating?.roundToInt() ?: 0,
                                votes = resource.data.entity?.votes ?: 0
                        )
                    }
                    is Resource.Error -> {
                        // A conflict reply shows the already-rated string instead of the server's
                        // own message.
                        if (resource.isConflict) {
                            showError(R.string.error_already_rated)
                        } else {
                            showError(message = resource.message, cause = resource.cause)
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializable with a fixed serialVersionUID, so stored copies stay readable while its fields
     * keep the same shape.
     */
    data class Rating(
            val rating: Int,
            val votes: Int
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 7757048152880634212L
        }
    }

    /**
     * An empty forecast with a null name is the default when the weather call has not produced
     * data.
     */
    data class WeatherData(
            val name: String? = null,
            val forecast: List<Weather> = emptyList()
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 5956108217210796331L
        }
    }
}
