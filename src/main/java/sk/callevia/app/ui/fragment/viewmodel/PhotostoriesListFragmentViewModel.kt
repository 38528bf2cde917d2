/*
 * Keeps a paged, filterable list of photostories and exposes the filter, the loaded items and a
 * paging flag as LiveData. load() resets paging and fetches page 1 with the current filter.
 * nextPage() then merges each further page of 100 items into the list with addAllUnique, until
 * totalPages is passed. Both share one job, page counter and page total; setFilter reloads only
 * when the filter changes, and patchPhotostory swaps a loaded item by id.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.filter.PhotostoriesFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PhotostoriesListFragmentViewModel(
    application: Application,
    filter: PhotostoriesFilter,
) : BaseViewModel(application) {

    companion object {
        private const val PAGE_SIZE = 100
    }

    private var job: Job? = null

    /**
     * Keeps the constructor filter; setFilter never changes it.
     */
    val defaultFilter = filter

    private val _filter = MutableLiveData(filter)
    private val _data = MutableLiveData<List<Photostory>>()
    private val _pageLoader = MutableLiveData(false)

    val filter: LiveData<PhotostoriesFilter> = _filter
    val data: LiveData<List<Photostory>> = _data
    val pageLoader: LiveData<Boolean> = _pageLoader

    @Volatile
    private var page = 1

    @Volatile
    private var totalPages = 1

    init {
        load()
    }

    var updated = false

    fun setFilter(filter: PhotostoriesFilter) {
        // An equal filter skips the reload, so the loaded pages stay.
        if (filter != this._filter.value) {
            this._filter.value = filter
            load()
        }
    }

    fun load() {
        // Cancels any running load or page request, then resets paging to page 1.
        job?.cancel()
        _data.value = null
        page = 1
        totalPages = 1
        // Captured before launch, so a later setFilter cannot change the filter this request uses.
        val filter = _filter.value!!
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, filter, false)
            }
        }
    }

    fun nextPage() {
        job?.let {
            // Calls are ignored while any job runs, including a full reload.
            if (it.isActive) return
            else it.cancel()
        }
        val page = this.page
        // With totalPages 3, loading page 3 sets page to 4, so further calls stop here.
        if (page > totalPages) return
        val filter = _filter.value!!
        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(page, filter, true)
            }
        }
    }

    private suspend fun loadPage(page: Int, filter: PhotostoriesFilter, append: Boolean) {
        val request = filter.toRequest().apply {
            this.host = "travelportal.example"
        }
        val result = repository.calleVia.photostory.all(page, PAGE_SIZE, request)
        when (result) {
            is Resource.Success -> {
                // A missing page count is treated as one page.
                totalPages = result.data.pages ?: 1
                this.page += 1

                val currentData = _data.value
                if (append) {
                    // A null or empty list is replaced, not merged.
                    if (currentData!= null && currentData.isNotEmpty()) {
                        val newData = currentData.toMutableList()
                        newData.addAllUnique(result.data.data)
                        _data.value = newData
                    }
                    else {
                        _data.value = result.data.data
                    }
                } else {
                    _data.value = result.data.data
                }
            }
            is Resource.Error -> {
                showError(message = result.message, cause = result.cause)
            }
        }
    }

    fun patchPhotostory(entity: Photostory) {
        // If nothing is loaded, data stays null.
        _data.value = _data.value?.map {
            if (it.id == entity.id) entity
            else it
        }
        updated = true
    }
}
