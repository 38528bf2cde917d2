/*
 * Loads pages of points of interest for a list screen and exposes the title, active filter,
 * accumulated results and a page-loading flag as LiveData. load() restarts from page one and
 * replaces the results, while nextPage() fetches the following page and merges it into them. Both
 * run in a shared job and go through loadPage, which builds the request from the filter and
 * updates the page counters on success.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.api.callevia.v1.inout.PoisRequest
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.filter.PoisFilter
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PoisListFragmentViewModel(
    application: Application,
    title: String,
    filter: PoisFilter,
) : BaseViewModel(application) {

    companion object {

        /**
         * Sent as the page size of each request.
         */
        private const val PAGE_SIZE = 100

    }

    private var job: Job? = null

    /**
     * Next page to request: reset to 1 by load() and incremented after each successful response.
     */
    @Volatile
    private var page: Int = 1

    /**
     * Page count from the last successful response, falling back to 1 when the response gives
     * none.
     */
    @Volatile
    private var totalPages: Int = 1

    /**
     * Keeps the constructor's filter even after setFilter replaces the active one.
     */
    val defaultFilter = filter

    private val _title = MutableLiveData(title)
    val title: LiveData<String>
        get() = _title

    private val _filter = MutableLiveData(filter)
    val filter: LiveData<PoisFilter>
        get() = _filter

    /**
     * Null until the first page arrives, and set back to null at the start of every load().
     */
    private val _data = MutableLiveData<List<Poi>?>(null)
    val data: LiveData<List<Poi>?>
        get() = _data

    private val _pageLoader = MutableLiveData(false)
    val pageLoader: LiveData<Boolean>
        get() = _pageLoader

    init {
        load()
    }

    fun setFilter(filter: PoisFilter) {
        // An equal filter is ignored, so setting the same filter again does not restart loading.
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

        // The filter is read once here, so a later setFilter does not change a request already
        // running.
        val filter = _filter.value!!

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, filter, false)
            }
        }
    }

    fun nextPage() {
        // A running load or page fetch makes this call do nothing, so pages are never requested
        // twice at once.
        job?.let { if (it.isActive) return else it.cancel() }

        var nextPage = page
        // Example: after page 1 returns pages = 3, page is 2, so pages 2 and 3 load and then page
        // 4 > 3 stops further requests.
        if (nextPage > totalPages) {
            return
        }
        val filter = _filter.value!!

        this.job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(nextPage, filter, true)
            }
        }
    }

    private suspend fun loadPage(nextPage: Int, filter: PoisFilter, append: Boolean) {
        val poiService = repository.calleVia.poi
        val poisRequest = PoisRequest(
            search = filter.search.takeIf { it.isNotBlank() },
            areaIds = filter.areas.takeIf { it.isNotEmpty() },
            hasPoiMini = filter.hasMiniPoi,
            hasPoiGame = filter.hasPoiGame,
            itemsPerPage = 250
        )
        when {
            // A positive village id takes precedence over coordinates, and either one adds a
            // radius of 50.
            filter.villageId != null && filter.villageId!! > 0 -> {
                poisRequest.villageId = filter.villageId
                poisRequest.radius = 50
            }
            // Coordinates are used only when both are present and neither is exactly 0.0.
            filter.latitude != null && filter.longitude != null && filter.latitude!! != 0.0 && filter.longitude!! != 0.0 -> {
                poisRequest.latitude = filter.latitude
                poisRequest.longitude = filter.longitude
                poisRequest.radius = 50
            }
        }

        val result = poiService.all(
            page = nextPage,
            size = PAGE_SIZE,
            request = poisRequest
        )
        if (result is Resource.Success) {
            // Pagination
            totalPages = result.data.pages ?: 1
            page++

            val oldData = _data.value
            // A fresh load, or an append onto empty results, replaces the list, and otherwise the
            // new items go into a copy of the old list through addAllUnique.
            when {
                !append -> _data.value = result.data.data
                oldData.isNullOrEmpty() -> _data.value = result.data.data
                else -> _data.value = oldData.toMutableList().apply { addAllUnique(result.data.data) }
            }
        } else if (result is Resource.Error) {
            // On failure the counters and data stay unchanged, so nextPage() asks for the same
            // page again.
            showError(message = result.message, cause = result.cause)
        }
    }

}
