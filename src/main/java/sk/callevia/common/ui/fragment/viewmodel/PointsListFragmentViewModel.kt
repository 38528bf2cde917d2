/*
 * Fetches the app user's points page by page from the repository and publishes the growing list
 * through data. Construction runs load, which resets paging and fetches page 1; nextPage then
 * appends later pages one at a time. page and totalPages are shared by both paths and change only
 * after a successful response.
 */
package sk.callevia.common.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.api.callevia.v1.inout.PointsRequest
import sk.callevia.common.data.callevia.model.Point
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PointsListFragmentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Current or last fetch; nextPage does nothing while it is active, and load cancels it.
     */
    private var job: Job? = null
    /**
     * Next page to request, starting at 1. It advances only on success, so the next nextPage call
     * retries a page that failed.
     */
    @Volatile private var page = 1
    @Volatile private var totalPages = 1
    private val userId = CommonPreferences.getAppUserId(application)

    private val _data = MutableLiveData<List<Point>?>(null)

    val data: LiveData<List<Point>?>
        get() = _data

    init {
        load()
    }

    fun load() {
        job?.cancel()
        _data.value = null
        page = 1
        totalPages = 1
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, false)
            }
        }
    }

    fun nextPage() {
        job?.let {
            if (!it.isActive) {
                it.cancel()
            } else {
                return
            }
        }
        val page = page
        // Example: if page 1 reports 3 pages, two calls fetch pages 2 and 3. page then becomes 4,
        // so any further call returns here.
        if (page > totalPages) { return }
        job = viewModelScope.launch {
            loadPage(page, true)
        }
    }

    private suspend fun loadPage(pageNumber: Int, append: Boolean) {
        val request = PointsRequest(userId)
        when (val response = repository.calleVia.point.all(pageNumber, PAGE_SIZE, request)) {
            is Resource.Success -> {
                // A missing page count counts as one page.
                totalPages = response.data.pages ?: 1
                page += 1
                val current = _data.value
                if (append) {
                    // If the current list is null or empty, the response replaces it instead of
                    // being merged.
                    if (current != null && current.isNotEmpty()) {
                        val result = current.toMutableList()
                        result.addAllUnique(response.data.data)
                        _data.value = result
                    } else {
                        _data.value = response.data.data
                    }
                } else {
                    _data.value = response.data.data
                }
            }
            is Resource.Error -> {
                // Paging state and data stay as they were.
                showError(message = response.message, cause = response.cause)
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 100
    }
}
