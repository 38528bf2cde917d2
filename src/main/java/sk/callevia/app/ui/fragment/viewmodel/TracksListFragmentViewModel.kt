/*
 * Keeps a paged list of tracks fetched through the repository for the current filter, and exposes
 * the list, the filter and two loading flags as LiveData. load resets paging and fetches page 1
 * under the shared loader flag, while nextPage fetches the next page under pageLoader and merges
 * it into the current list. Both share one job slot, so a reload cancels any fetch in flight. The
 * page counters change only after a successful response.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.filter.TracksFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel

/**
 * Paged list of tracks with filter state and loading flags for the fragment UI.
 */
class TracksListFragmentViewModel(
    application: Application,
    filter: TracksFilter,
    enableFilter: Boolean
) : BaseViewModel(application) {
    private val _filter = MutableLiveData(filter)
    private val _enableFilter = MutableLiveData(enableFilter)

    /**
     * Null means nothing has loaded yet, or a reload has just cleared the list.
     */
    private val _data = MutableLiveData<List<Track>?>(null)
    private var job: Job? = null
    private val _pageLoader = MutableLiveData(false)

    /**
     * Number of the next page to request; it starts at 1 and grows by one after each successful
     * fetch.
     */
    @Volatile
    private var page: Int = 1

    @Volatile
    private var totalPages: Int = 1

    val filter: LiveData<TracksFilter> = _filter
    /**
     * Keeps the constructor filter; setFilter does not change it.
     */
    val defaultFilter = filter
    val enableFilter: LiveData<Boolean> = _enableFilter

    val data: LiveData<List<Track>?> = _data
    val pageLoader: LiveData<Boolean> = _pageLoader

    companion object {
        private const val PAGE_SIZE = 100
    }

    init {
        load()
    }

    fun setFilter(filter: TracksFilter) {
        // An equal filter does not trigger a reload, so repeated calls with the same filter do not
        // refetch.
        if (filter != _filter.value) {
            _filter.value = filter
            load()
        }
    }

    fun load() {
        job?.cancel()
        _data.value = null
        page = 1
        totalPages = 1
        // The filter is read before launching, so a filter change during the request does not
        // alter what is fetched.
        val localFilter = _filter.value!!
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, localFilter, false)
            }
        }
    }

    fun nextPage() {
        when {
            // A fetch already running, including the initial load, makes this call do nothing.
            job?.isActive == true -> return
            job != null -> job?.cancel()
        }
        val localPage = page
        // After page 3 of 3 loads, page is 4 and totalPages is 3, so no request is made.
        if (localPage > totalPages) {
            return
        }
        val localFilter = _filter.value!!
        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(localPage, localFilter, true)
            }
        }
    }

    private suspend fun loadPage(pageNumber: Int, filter: TracksFilter, append: Boolean) {
        val tracksClient = repository.calleVia.track
        when (val result = tracksClient.all(
            pageNumber,
            PAGE_SIZE,
            filter.toRequest()
        )) {
            is Resource.Success -> {
                // A response without a page count is treated as a single page, which stops further
                // paging.
                totalPages = result.data.pages ?: 1
                page += 1

                if (append) {
                    val current = _data.value
                    if (current.isNullOrEmpty()) {
                        _data.value = result.data.data
                    } else {
                        // The merge works on a copy, so observers receive a new list instance.
                        val merged = current.toMutableList()
                        merged.addAllUnique(result.data.data)
                        _data.value = merged
                    }
                } else {
                    _data.value = result.data.data
                }
            }
            is Resource.Error -> showError(message = result.message, cause = result.cause)
        }
    }
}
