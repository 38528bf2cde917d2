/*
 * Supplies an AR screen with nearby POIs sorted by distance from the latest device location.
 * setLocation publishes each location and compares it with initialPosition, the point of the last
 * fetch. Within 500 m it recomputes distances and re-sorts the current list locally. Otherwise, or
 * before any list exists, it cancels any earlier fetch and loads page 1 of POIs around the new
 * point. Both paths run filterValid, updateDistance and sortByDistance in that order, because each
 * later step relies on the non-null values the earlier ones guarantee.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.api.callevia.v1.inout.PoisRequest
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PoisArActivityViewModel(application: Application) : BaseViewModel(application) {

    private val _location = MutableLiveData<Location>()
    val location: LiveData<Location> = _location

    private val _poisData = MutableLiveData<List<Poi>>()
    val poisData: LiveData<List<Poi>> = _poisData

    private var initialPosition: Location? = null
    private var loadJob: Job? = null

    init {
        // The loader shows from creation until a fetch completes, whether it succeeds or fails.
        _loader.value = true
    }

    fun setLocation(location: Location?) {
        // A null location cancels any pending load.
        if (location == null) {
            loadJob?.cancel()
            return
        }

        _location.value = location

        // This is the location of the last fetch, not of the last update.
        val oldLocation = initialPosition

        // Frequently update distance sort only with the maximum distance of 500m
        if (oldLocation != null && poisData.value != null) {
            val oldLatLng = LatLng(oldLocation.latitude, oldLocation.longitude)
            val newLatLng = LatLng(location.latitude, location.longitude)
            val distance = SphericalUtil.computeDistanceBetween(oldLatLng, newLatLng)
            // Distance is in metres: moving 120 m from the fetch point only re-sorts the list,
            // while 650 m starts a new fetch and makes that point the new initialPosition.
            if (distance < MAX_DISTANCE_DIFF_THRESHOLD) {
                var newCurrentList = poisData.value
                    ?.filterValid()
                    ?.updateDistance(newLatLng)
                    ?.sortByDistance()
                _poisData.value = newCurrentList
                return
            }
        }

        // This is set before the fetch starts, so later updates are measured against the point now
        // being loaded.
        initialPosition = location

        // Cancelling the older fetch stops a slow response for a stale position from overwriting
        // newer data.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val poisRequest = PoisRequest().also {
                it.latitude = location.latitude
                it.longitude = location.longitude
                it.radius = 50
            }
            val response = repository.calleVia.poi.all(
                page = 1,
                size = PAGE_SIZE,
                request = poisRequest
            )
            when (response) {
                is Resource.Success -> {
                    _poisData.value = response.data.data
                        .filterValid()
                        .updateDistance(LatLng(location.latitude, location.longitude))
                        .sortByDistance()
                }

                is Resource.Error -> showError(message = response.message, cause = response.cause)
            }
            _loader.value = false
        }
    }

    /**
     * Drops POIs with a missing or zero id or coordinate, which guarantees that the !! in
     * updateDistance cannot throw.
     */
    private fun List<Poi>.filterValid(): List<Poi> {
        return filter { it.poiId != null && it.poiId != 0 && it.latitude != null && it.longitude != null && it.latitude != 0.0 && it.longitude != 0.0 }
    }

    private fun List<Poi>.updateDistance(currentLatLng: LatLng): List<Poi> {
        return map {
            // Each POI is copied with its distance truncated to whole metres, so 123.9 m becomes
            // 123.
            it.copy(
                distance = SphericalUtil.computeDistanceBetween(
                    currentLatLng, LatLng(it.latitude!!, it.longitude!!)
                ).toLong()
            )
        }
    }

    private fun List<Poi>.sortByDistance(): List<Poi> {
        // Sorts nearest first; the !! relies on updateDistance having filled every distance before
        // this runs.
        return sortedWith { a, b -> a.distance!!.compareTo(b.distance!!) }
    }

    companion object {
        const val TAG = "PoisArActivityVM"
        const val PAGE_SIZE = 20
        const val MAX_DISTANCE_DIFF_THRESHOLD = 500
    }
}
