/*
 * Loads events page by page for a list screen, using the current filter and publishing the results
 * through LiveData. Calling load() cancels any running request, clears the list and fetches page
 * 1, tracked by _loader. Calling nextPage() then appends later pages, tracked by _pageLoader. Both
 * methods share job, page and totalPages, so only one request runs at a time.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel

class EventsListFragmentViewModel(
    application: Application,
    title: String,
    filter: EventsFilter,
    enableFilter: Boolean
) : BaseViewModel(application) {

    private var job: Job? = null

    @Volatile
    private var page = 1

    @Volatile
    private var totalPages = 1

    private val _title = MutableLiveData(title)
    private val _filter = MutableLiveData(filter)
    private val _enableFilter = MutableLiveData(enableFilter)
    private val _data = MutableLiveData<List<Event>>(null)
    private val _pageLoader = MutableLiveData(false)

    /**
     * Keeps the filter given at construction. Calls to setFilter do not change it.
     */
    val defaultFilter = filter
    val title: LiveData<String> get() = _title
    val filter: LiveData<EventsFilter> get() = _filter
    val enableFilter: LiveData<Boolean> get() = _enableFilter
    val data: LiveData<List<Event>> get() = _data
    val pageLoader: LiveData<Boolean> get() = _pageLoader

    init {
        load()
    }

    fun setFilter(filter: EventsFilter) {
        // A filter equal to the current one causes no reload.
        if (filter != _filter.value) {
            _filter.value = filter
            load()
        }
    }

    fun load() {
        job?.cancel()
        // Setting data to null before the first page arrives lets observers tell "not loaded yet"
        // apart from an empty result.
        _data.value = null
        page = 1
        totalPages = 1

        val filter = _filter.value!!

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) { loadPage(1, filter, false) }
        }
    }

    fun nextPage() {
        val job = job
        if (job != null) {
            // While a load is still active, a call here does nothing, so repeated scroll triggers
            // cannot request the same page twice.
            if (job.isActive) return else job.cancel()
        }

        // Takes a snapshot of page, so the coroutine requests the page number current at call
        // time. For example, if the first load returns pages=3, page becomes 2. Later calls then
        // fetch pages 2 and 3. Once page reaches 4, which exceeds 3, the calls stop.
        val page = page
        if (page <= totalPages) {
            val filter = _filter.value!!
            this.job = viewModelScope.launch {
                trackedCoroutineScope(_pageLoader) { loadPage(page, filter, true) }
            }
        }
    }

    private suspend fun loadPage(page: Int, filter: EventsFilter, append: Boolean) {
        when (val resource =
            repository.calleVia.event.all(page, PAGE_SIZE, filter.toRequest())) {
            is Resource.Success -> {
                val data = resource.data
                // A response without a page count is treated as one page.
                totalPages = data.pages ?: 1
                this.page++

                val currentData = _data.value
                if (append) {
                    if (currentData.isNullOrEmpty()) {
                        _data.value = data.data
                    } else {
                        // New events are merged into a copy of the current list, and addAllUnique
                        // handles duplicates across pages.
                        _data.value = currentData.toMutableList().apply { addAllUnique(data.data) }
                    }
                } else {
                    _data.value = data.data
                }
            }
            is Resource.Error -> {
                showError(message = resource.message, cause = resource.cause)
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 100
    }

}
