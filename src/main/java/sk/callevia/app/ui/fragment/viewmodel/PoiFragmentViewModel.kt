/*
 * Loads three lists of points of interest for the stored locality (all, those with a mini poi,
 * those with a game) and fetches single pois on demand. loadData clears the lists and launches
 * three concurrent coroutines. Each coroutine builds a request from the current locality and asks
 * the repository for the first page. Success publishes the page to its LiveData, and an error goes
 * to showError. Each list has its own loader flag, and a single poi is published once through an
 * Event.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.PoisRequest
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isNotFound
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PoiFragmentViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Only page 1 is ever requested, so each list holds at most 40 pois.
         */
        const val PAGE_SIZE = 40
    }

    /* state */
    private val _locality = MutableLiveData(AppPreferences.getLocality(application))
    val locality: LiveData<AppPreferences.Locality> = _locality

    /* data */
    private val _poisData = MutableLiveData<List<Poi>?>()
    val poisData: LiveData<List<Poi>?> = _poisData
    private val _playPoisData = MutableLiveData<List<Poi>?>()
    val playPoisData: LiveData<List<Poi>?> = _playPoisData
    private val _educationPoisData = MutableLiveData<List<Poi>?>()
    val educationPoisData: LiveData<List<Poi>?> = _educationPoisData

    /* loaders */
    private val _poisLoader = MutableLiveData(true)
    val poisLoader: LiveData<Boolean> = _poisLoader
    private val _playPoisLoader = MutableLiveData(true)
    val playPoisLoader: LiveData<Boolean> = _playPoisLoader
    private val _educationPoisLoader = MutableLiveData(true)
    val educationPoisLoader: LiveData<Boolean> = _educationPoisLoader

    /* subjects */
    private val _loadedPoi = MutableLiveData<Event<Triple<Poi, Int, Boolean>>>(Event(null))
    val loadedPoi: LiveData<Event<Triple<Poi, Int, Boolean>>> = _loadedPoi

    /**
     * This block must stay below the property declarations. Kotlin runs initializers in order, and
     * loadData reads _locality and the loader and data LiveData.
     */
    init {
        loadData()
    }

    fun loadData() {
        // Resetting to null before fetching drops stale lists during a reload. The three loads
        // then finish in any order.
        _poisData.value = null
        _playPoisData.value = null
        _educationPoisData.value = null
        loadPoisData()
        loadPlayPoisData()
        loadEducationPoisData()
    }

    private fun loadPoisData() {
        viewModelScope.launch {
            trackedCoroutineScope(_poisLoader) {
                val request = buildPoisRequest()
                val response = repository.calleVia.poi.all(1, PAGE_SIZE, request)

                // A response that is neither Success nor Error writes nothing, so the list stays
                // null.
                if (response is Resource.Success) {
                    _poisData.value = response.data.data
                } else if (response is Resource.Error) {
                    showError(message = response.message, cause = response.cause)
                }
            }
        }
    }

    private fun loadPlayPoisData() {
        viewModelScope.launch {
            trackedCoroutineScope(_playPoisLoader) {
                // This is the shared locality request with the mini poi filter added.
                val request = buildPoisRequest().apply { hasPoiMini = true }
                val response = repository.calleVia.poi.all(1, PAGE_SIZE, request)

                if (response is Resource.Success) {
                    _playPoisData.value = response.data.data
                } else if (response is Resource.Error) {
                    showError(message = response.message, cause = response.cause)
                }
            }
        }
    }

    private fun loadEducationPoisData() {
        viewModelScope.launch {
            trackedCoroutineScope(_educationPoisLoader) {
                // This is the shared locality request with the game filter added.
                val request = buildPoisRequest().apply { hasPoiGame = true }
                val response = repository.calleVia.poi.all(1, PAGE_SIZE, request)

                if (response is Resource.Success) {
                    _educationPoisData.value = response.data.data
                } else if (response is Resource.Error) {
                    showError(message = response.message, cause = response.cause)
                }
            }
        }
    }

    /**
     * A village id wins over coordinates. Id 12 sends villageId 12 with radius 50. Id 0 with
     * 48.1/17.1 sends those coordinates with radius 50. Id 0 with either coordinate exactly 0.0
     * sends no location and sorts by "-priority".
     */
    private fun buildPoisRequest() =
        PoisRequest().also {
            // This throws if the locality LiveData holds null.
            val value = _locality.value!!
            if (value.id != 0) {
                it.villageId = value.id
                it.radius = 50
            } else if (value.latitude != 0.0 && value.longitude != 0.0) {
                it.latitude = value.latitude
                it.longitude = value.longitude
                it.radius = 50
            } else {
                it.sort = "-priority"
            }
        }

    fun loadPoi(poiId: Int, save: Boolean) {
        // -1 stands for no mini poi in the published Triple.
        loadPoi(poiId, -1, save)
    }

    fun loadPoi(poiId: Int, miniPoiId: Int, save: Boolean) {
        viewModelScope.launch {
            // A single poi fetch uses the shared _loader rather than the list loaders.
            trackedCoroutineScope(_loader) {
                val response = repository.calleVia.poi.getByPoiId(poiId)

                if (response is Resource.Success) {
                    _loadedPoi.value = Event(Triple(response.data, miniPoiId, save))
                } else if (response is Resource.Error) {
                    // A not-found error shows a localized message with the requested poiId. Other
                    // errors pass on the server message and cause.
                    if (response.isNotFound()) {
                        showError(getString(R.string.message_poi_does_not_exist, poiId))
                    } else {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

}
