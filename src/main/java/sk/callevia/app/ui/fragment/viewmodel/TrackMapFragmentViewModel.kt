/*
 * Holds the place markers and selection state for a track's map screen. On creation it launches
 * one load: the track's own places are combined with its places on track when any exist; otherwise
 * places around the track are requested from the repository with a fixed category and radius
 * filter. The result, converted to map items, replaces the places LiveData. The show-on-track flag
 * and selected item change only through their setters.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.util.MapItem
import sk.callevia.common.ui.util.toPlaceMapItems
import sk.callevia.common.ui.viewmodel.BaseViewModel

class TrackMapFragmentViewModel(
    application: Application,
    val track: Track,
    val trackData: TrackData,
) : BaseViewModel(application) {

    /**
     * Starts as an empty list, so observers get a list before the load finishes.
     */
    private val _places: MutableLiveData<List<MapItem>> = MutableLiveData(emptyList())
    private val _showOnTrack: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Holds no value until setSelectedMapItem is first called; null can also be set explicitly.
     */
    private val _selectedMapItem = MutableLiveData<MapItem?>()

    val places: LiveData<List<MapItem>> get() = _places
    val showOnTrack: LiveData<Boolean> get() = _showOnTrack

    val selectedMapItem: LiveData<MapItem?> get() = _selectedMapItem

    fun setShowOnTrack(show: Boolean) {
        _showOnTrack.value = show
    }

    fun setSelectedMapItem(mapItem: MapItem?) {
        _selectedMapItem.value = mapItem
    }

    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val places: MutableList<Place> = mutableListOf()
                places.addAll(track.places ?: emptyList())
                if (!track.placesOnTrack.isNullOrEmpty()) {
                    // the track already contains places on track
                    places.addAllUnique(track.placesOnTrack!!)
                    _places.value = places.toPlaceMapItems(getApplication())
                    // Returning here skips the repository request, so the filter below applies
                    // only to tracks without places on track.
                    return@trackedCoroutineScope
                }
                // fetch places around the track from track repository
                val filter = PlacesRequest(
                    categories = PLACE_CATEGORY_IDS,
                    radius = PLACE_RADIUS,
                )
                // The !! on track.id throws inside the coroutine if the track has no id.
                when (val res = repository.calleVia.track.allPlaces(track.id!!, request = filter)) {
                    is Resource.Success -> {
                        places.addAllUnique(res.data)
                    }
                    is Resource.Error -> {
                        // After an error the list is still published below, holding only the
                        // track's own places.
                        showError(message = res.message, cause = res.cause)
                    }
                }
                _places.value = places.toPlaceMapItems(getApplication())
            }
        }
    }

    companion object {
        /**
         * Sent unchanged as the radius and category ids of every places request.
         */
        private const val PLACE_RADIUS = 5000
        private val PLACE_CATEGORY_IDS = setOf(4, 5, 6, 308)
    }
}
