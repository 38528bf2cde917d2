/*
 * Backs a paged list of places by fetching pages from the repository for the current filter and
 * publishing the merged list through LiveData. load restarts from page one under the shared
 * loader, while nextPage appends the next page under a separate page loader. Both keep their
 * coroutine in job, and loadPage advances the shared page counter only on success.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.filter.PlacesFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PlacesListFragmentViewModel(application: Application, title: String, filter: PlacesFilter, enableFilter: Boolean) :
    BaseViewModel(application) {

    companion object {
        private const val PAGE_SIZE = 100
    }

    private var job: Job? = null

    /**
     * Next page to request; it stays one ahead of the last page that loaded successfully.
     */
    @Volatile
    private var page = 1

    @Volatile
    private var totalPages = 1

    val defaultFilter = filter

    private val _title = MutableLiveData(title)
    private val _filter = MutableLiveData(filter)
    private val _enableFilter = MutableLiveData(enableFilter)
    private val _data = MutableLiveData<List<Place>>(null)
    private val _pageLoader = MutableLiveData(false)

    val title: LiveData<String> = _title
    val filter: LiveData<PlacesFilter> = _filter
    val enableFilter: LiveData<Boolean> = _enableFilter
    val data: LiveData<List<Place>> = _data
    val pageLoader: LiveData<Boolean> = _pageLoader

    init {
        load()
    }

    /**
     * An equal filter is ignored, so setting the same filter does not clear the list or reload it.
     */
    fun setFilter(filter: PlacesFilter) {
        if (filter != _filter.value) {
            _filter.value = filter
            load()
        }
    }

    /**
     * Any running request is cancelled and the list is cleared before page 1 is fetched.
     */
    fun load() {
        job?.cancel()
        _data.value = null
        page = 1
        totalPages = 1
        val filter = _filter.value!!
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, filter, false)
            }
        }
    }

    fun nextPage() {
        // An active request, whether the first load or another page, blocks this call, so two
        // fetches never overlap.
        job?.let {
            if (it.isActive) {
                return
            } else {
                it.cancel()
            }
        }
        // Copied before launch because loadPage increments the field.
        val page = page
        // With totalPages 3, pages 2 and 3 load, then page becomes 4 and paging stops here.
        if (page > totalPages) {
            return
        }
        val filter = _filter.value!!
        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(page, filter, true)
            }
        }
    }


    private suspend fun loadPage(page: Int, filter: PlacesFilter, append: Boolean) {
        val requestResult = repository.calleVia.place.all(page, PAGE_SIZE, filter.toRequest())
        when (requestResult) {
            is Resource.Error -> showError(message = requestResult.message, cause = requestResult.cause)

            is Resource.Success -> {
                val placesPage = requestResult.data

                // A response without a page count is treated as a single page.
                totalPages = placesPage.pages ?: 1
                ++this.page
                val list = _data.value
                // With nothing to append to, the fetched page replaces the list.
                if (append && !list.isNullOrEmpty()) {
                    val newList = list.toMutableList()
                    newList.addAllUnique(placesPage.data)
                    _data.value = newList
                } else {
                    _data.value = placesPage.data
                }

            }
        }
    }
}
