/*
 * Turns typed text into a map search. Each call to setSearch cancels the pending job first. Blank
 * text then clears the results at once; any other text starts a new job that waits SEARCH_DELAY
 * before asking the repository, so only the last text typed within that pause is searched. A
 * success publishes caravans, places and events as one list through results, while an error goes
 * to showError and leaves the previous list in place.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sk.callevia.common.api.callevia.v1.inout.SearchRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Searches the caravan places, places and events that the map shows.
 */
class SearchMapActivityViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Held only so the next setSearch can cancel it.
     */
    private var job: Job? = null

    /**
     * Null while nothing was searched.
     */
    private val _results = MutableLiveData<List<TeaserItem>?>(null)
    val results: LiveData<List<TeaserItem>?>
        get() = _results

    /**
     * Searches once the user stops typing for a moment; blank text clears the results.
     */
    fun setSearch(search: String) {
        // Cancelling comes before the blank check, so a search still waiting out its delay cannot
        // fill the results again after they were cleared.
        job?.cancel()
        if (search.isBlank()) {
            _results.value = null
            return
        }
        job = viewModelScope.launch {
            // A cancel arriving during this pause drops the search before anything is sent; e.g.
            // typing "ab" 100 ms after "a" means only "ab" is searched.
            delay(SEARCH_DELAY)
            trackedCoroutineScope(_loader) {
                // On success the three lists are joined in the order caravans, places, events, so
                // results stay grouped by kind rather than mixed.
                when (val result = repository.calleVia.search.mapSearch(SearchRequest(search))) {
                    is Resource.Success -> _results.value = result.data.caravans + result.data.places + result.data.events
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    private companion object {
        /**
         * Milliseconds, as passed to delay.
         */
        const val SEARCH_DELAY = 400L
    }
}
