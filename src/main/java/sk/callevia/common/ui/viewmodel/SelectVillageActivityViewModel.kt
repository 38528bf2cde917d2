/*
 * Loads the villages for the picker. init starts an unfiltered load at once, and each setSearch
 * cancels the current job and starts another that waits SEARCH_DELAY before loading with the new
 * text. Both paths end in load, which publishes the returned page's list on success and passes
 * errors to showError, so the last list stays shown.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Village

/**
 * The villages to pick from, narrowed by the searched text. [villageId] is the village picked so
 * far, 0 for none.
 */
class SelectVillageActivityViewModel(application: Application, val villageId: Int) : BaseViewModel(application) {

    /**
     * The init load or the latest search; cancelling it means a search still waiting out its delay
     * never runs.
     */
    private var job: Job? = null

    /**
     * Null until the first page of villages arrives.
     */
    private val _villages = MutableLiveData<List<Village>?>(null)
    val villages: LiveData<List<Village>?>
        get() = _villages

    init {
        // Kept in job as well, so a search typed before the first page arrives cancels this load.
        job = viewModelScope.launch { load(null) }
    }

    /**
     * Loads the villages matching [search] once the user stops typing for a moment; blank text
     * loads them all.
     */
    fun setSearch(search: String) {
        job?.cancel()
        job = viewModelScope.launch {
            delay(SEARCH_DELAY)
            // Blank text becomes null rather than an empty string, so "  " loads the same full
            // list as init does, but only after the delay.
            load(search.takeIf { it.isNotBlank() })
        }
    }

    private suspend fun load(search: String?) {
        trackedCoroutineScope(_loader) {
            // Only the list inside the returned page, result.data.data, is kept.
            when (val result = repository.calleVia.village.all(search = search)) {
                is Resource.Success -> _villages.value = result.data.data
                is Resource.Error -> showError(message = result.message, cause = result.cause)
            }
        }
    }

    private companion object {
        /**
         * Milliseconds, the same pause as the map search.
         */
        const val SEARCH_DELAY = 400L
    }
}
