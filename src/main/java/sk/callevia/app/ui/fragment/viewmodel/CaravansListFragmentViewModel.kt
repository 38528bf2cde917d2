/*
 * Pages through caravans from the repository for the current filter and exposes the filter, the
 * accumulated list and a page-loading flag as LiveData. load resets pagination and fetches the
 * first page inside trackedCoroutineScope with _loader, while nextPage fetches the following page
 * with _pageLoader and appends it. Both keep their coroutine in the shared job field. loadPage
 * advances page and totalPages only on success. Setting a different filter triggers a fresh load.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel

class CaravansListFragmentViewModel(
    application: Application, val defaultFilter: CaravansFilter
) : BaseViewModel(application) {

    //
    // Data
    //

    private val _filter = MutableLiveData(defaultFilter)
    val filter: LiveData<CaravansFilter> = _filter

    private val _data = MutableLiveData<List<Caravan>?>(null)
    val data: LiveData<List<Caravan>?> = _data

    private val _pageLoader = MutableLiveData(false)
    val pageLoader: LiveData<Boolean> = _pageLoader

    // Pagination
    @Volatile
    private var page = 1

    @Volatile
    private var totalPages = 1
    private var job: Job? = null

    //
    // Initialization
    //

    init {
        load()
    }

    fun setFilter(filter: CaravansFilter) {
        // Setting an equal filter again does nothing, so no redundant reload starts.
        if (filter != this._filter.value) {
            this._filter.value = filter
            load()
        }
    }

    //
    // Fetch data
    //

    fun load() {
        job?.cancel()
        _data.value = null
        page = 1
        totalPages = 1
        // The !! relies on _filter starting as defaultFilter and only ever being set to a non-null
        // filter.
        val filter = _filter.value!!
        // load through new job
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, filter, false)
            }
        }
    }

    fun nextPage() {
        // prevent double loading with job check
        if (job?.let {
                // While the previous load or page job is still active, nextPage returns, so
                // requests never overlap.
                if (it.isActive) return
                true
            } == true) job?.cancel()
        val page = this.page
        // page is the next page to fetch, so after page 3 of 3 succeeds page becomes 4 and further
        // calls stop here.
        if (page > totalPages) {
            return
        }
        val filter = _filter.value!!
        // load next page and append it
        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(page, filter, true)
            }
        }
    }

    internal suspend fun loadPage(page: Int, filter: CaravansFilter, append: Boolean) {
        val api = repository.calleVia.caravan
        val response = api.all(page, PAGE_SIZE, filter.toRequest())
        if (response is Resource.Success) {
            // A response without a page count is treated as a single page.
            totalPages = response.data.pages ?: 1
            // The field is incremented rather than derived from the parameter, so both load and
            // nextPage keep it as the next page to request.
            this.page++
            val value = _data.value
            if (append) {
                // A null or empty list means there is nothing to merge into, so the page simply
                // becomes the list.
                if (!value.isNullOrEmpty()) {
                    val data = value.toMutableList()
                    data addAllUnique response.data.data
                    _data.value = data
                } else {
                    _data.value = response.data.data
                }
            } else {
                _data.value = response.data.data
            }
        } else if (response is Resource.Error) {
            // On error page is not advanced, so the next nextPage call requests the same page
            // again.
            showError(message = response.message, cause = response.cause)
        }
    }

    //
    // Statics
    //

    companion object {
        private const val PAGE_SIZE = 100
    }
}
