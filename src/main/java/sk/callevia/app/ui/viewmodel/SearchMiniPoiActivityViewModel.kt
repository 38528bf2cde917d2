/*
 * Sorts a point of interest's mini points into discovered and undiscovered lists for the current
 * user, based on that user's saved points from the repository. On creation it keeps only mini
 * points with an id and both coordinates, then starts a load. Reloads and saves fetch the user's
 * points again and re-split the same base list. Loads and reloads share one job slot and saves use
 * another, with all three tracked by the shared loader.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel

class SearchMiniPoiActivityViewModel(
    application: Application,
    val poi: Poi
) : BaseViewModel(application) {

    /**
     * Shared by loadData and reloadUserData, so at most one of them runs at a time.
     */
    private var loadJob: Job? = null
    private var saveJob: Job? = null
    var scanMiniPoi: PoiMini? = null

    /**
     * Read once at construction; reloadUserDataCall reads it again so that a changed stored id is
     * used before reloading.
     */
    var userId = AppPreferences.getUserId(getApplication())

    private val _miniPois = MutableLiveData<List<PoiMini>>(emptyList())
    val miniPois: LiveData<List<PoiMini>> = _miniPois

    /**
     * Null until the first split finishes, then always a list, so observers can tell "not loaded
     * yet" from "empty".
     */
    private val _undiscoveredMiniPois = MutableLiveData<List<PoiMini>?>(null)
    val undiscoveredMiniPois: LiveData<List<PoiMini>?> = _undiscoveredMiniPois

    private val _discoveredMiniPois = MutableLiveData<List<PoiMini>?>(null)
    val discoveredMiniPois: LiveData<List<PoiMini>?> = _discoveredMiniPois

    init {
        // A null poiMinis list becomes empty, so the later !! reads of this value never fail.
        _miniPois.value = poi.poiMinis?.filter { it.id != null && it.latitude != null && it.longitude != null }.orEmpty()
        loadData()
    }

    fun loadData() {
        // A running load wins: the call returns instead of restarting it.
        if (loadJob?.isActive == true) return else loadJob?.cancel()
        loadJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val allUserPois = loadUserPois()
                val split = splitDiscoveries(allUserPois, _miniPois.value!!)
                // groupBy omits a key with no members, so orEmpty turns a missing group into an
                // empty list.
                _undiscoveredMiniPois.value = split[false].orEmpty()
                _discoveredMiniPois.value = split[true].orEmpty()
            }
        }
    }

    fun reloadUserData() {
        if (loadJob?.isActive == true) return else loadJob?.cancel()
        loadJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                reloadUserDataCall()
            }
        }
    }

    fun save(miniPoiId: Int, location: Location) {
        if (userId == 0 || poi.id == null) {
            showError(message = "User id or poi id is null")
            return
        }

        // A second save while one is running is dropped, not queued.
        if (saveJob?.isActive == true) return else saveJob?.cancel()
        saveJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val response = repository.calleVia.user.createUserPoi(
                    poi.id!!,
                    userId,
                    location.latitude,
                    location.longitude,
                    location.altitude.toInt(),
                    location.accuracy.toInt(),
                    poiMiniId = miniPoiId
                )
                // A success and a conflict both show the success message and refresh the split;
                // any other error only reports and leaves the lists unchanged.
                when (response) {
                    is Resource.Success -> {
                        showMessage(R.string.message_mini_poi_scan_saved_successfully)
                        // Runs inside saveJob, not loadJob, so it can overlap a load started
                        // separately.
                        reloadUserDataCall()
                    }
                    is Resource.Error -> {
                        // A conflict means the scan was already saved
                        if (response.isConflict) {
                            showMessage(R.string.message_mini_poi_scan_saved_successfully)
                            reloadUserDataCall()
                        } else {
                            showError(R.string.message_failed_to_save_mini_poi_scan)
                            logError(javaClass.simpleName, "Error saving mini poi", null)
                        }
                    }
                }
            }
        }
    }

    // Reset list
    fun reset() {
        // Puts every base mini point back into undiscovered without contacting the repository.
        _discoveredMiniPois.value = emptyList()
        _undiscoveredMiniPois.value = _miniPois.value!!
    }

    private suspend fun reloadUserDataCall() {
        userId = AppPreferences.getUserId(getApplication())
        val allUserPois = loadUserPois()
        val split = splitDiscoveries(allUserPois, _miniPois.value!!)
        _undiscoveredMiniPois.value = split[false].orEmpty()
        _discoveredMiniPois.value = split[true].orEmpty()
    }

    private suspend fun loadUserPois(): List<UserPoi> {
        // Without a positive user id no request is made, so every mini point ends up undiscovered.
        if (userId <= 0) return emptyList()
        return when (val response = repository.calleVia.user.allPois(userId)) {
            is Resource.Success -> response.data
            is Resource.Error -> {
                // The error is reported and an empty list returned, so the split still runs and
                // shows everything as undiscovered.
                showError(message = response.message, cause = response.cause)
                emptyList()
            }
        }
    }

    /**
     * A mini point is discovered when some user poi matches both its poiId and id. For example, a
     * mini point with poiId 3 and id 5 goes under true only if a user poi has poiId 3 and
     * poiMiniId 5.
     */
    private fun splitDiscoveries(allUserPois: List<UserPoi>, miniPois: List<PoiMini>): Map<Boolean, List<PoiMini>> {
        return miniPois.groupBy { mini ->
            allUserPois.any { userPoi -> userPoi.poiId == mini.poiId && userPoi.poiMiniId == mini.id }
        }
    }
}
