/*
 * Loads the signed-in user's photostories page by page into observable LiveData and deletes single
 * items on request. load restarts from page 1 under the general loader, nextPage appends the
 * following page under a separate page loader, and deletePhotostory deletes an item, then
 * refetches the page it sat on. nextPage and deletePhotostory do nothing while the stored job is
 * still running. After each successful fetch, loadPage increments page, so page names the next
 * page to request.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.PhotostoriesRequest
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.viewmodel.BaseViewModel

class UserPhotostoriesListFragmentViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        private const val PAGE_SIZE = 100
    }

    private var job: Job? = null

    /**
     * Next page to fetch; starts at 1 and loadPage increments it after each successful response.
     */
    @Volatile
    private var page: Int = 1

    /**
     * Page count reported by the server; nextPage stops requesting once page exceeds it.
     */
    @Volatile
    private var totalPages: Int = 1

    private val _data: MutableLiveData<List<Photostory>?> = MutableLiveData(null)
    val data: LiveData<List<Photostory>?> get() = _data

    private val _pageLoader: MutableLiveData<Boolean> = MutableLiveData(false)
    val pageLoader: LiveData<Boolean> get() = _pageLoader

    init {
        load()
    }

    fun load() {
        job?.cancel()
        // Observers see null until page 1 arrives, and that first page replaces the list instead
        // of merging.
        _data.value = null

        page = 1
        totalPages = 1

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(page = 1, append = false)
            }
        }
    }

    fun nextPage() {
        val currentJob = job
        if (currentJob != null) {
            if (currentJob.isActive) return
            currentJob.cancel()
        }

        val nextPage = page
        // For example, after page 3 of 3 loads, page is 4, and 4 > 3 ends paging.
        if (nextPage > totalPages) return

        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(page = nextPage, append = true)
            }
        }
    }

    private suspend fun loadPage(page: Int, append: Boolean) {
        val userId = AppPreferences.getUserId(getApplication<Application>())
        val rq = PhotostoriesRequest(
            host = "site.example",
            userId = userId,
        )

        when (val res = repository.calleVia.photostory.all(page, PAGE_SIZE, rq)) {
            is Resource.Success -> {
                // A missing page count is treated as a single page.
                totalPages = res.data.pages ?: 1
                // this.page is the field, not the page parameter.
                this.page++

                val existing = _data.value
                if (append) {
                    if (existing.isNullOrEmpty()) {
                        _data.value = res.data.data
                    } else {
                        // Copies the current list and adds the fetched items to the copy with
                        // addAllUnique, so LiveData receives a new list instance.
                        val merged = existing.toMutableList().apply {
                            addAllUnique(res.data.data)
                        }
                        _data.value = merged
                    }
                } else {
                    _data.value = res.data.data
                }
            }

            is Resource.Error -> showError(message = res.message, cause = res.cause)
        }
    }

    fun deletePhotostory(id: Int) {
        val currentJob = job
        if (currentJob != null) {
            if (currentJob.isActive) return
            currentJob.cancel()
        }

        val nextPageBefore = page
        // Because page is the next page, the last loaded page is one less; with page 4 this
        // refetches page 3, and with page 1 it stays 1.
        val pageForRefresh = (nextPageBefore - 1).coerceAtLeast(1)

        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val res = repository.calleVia.photostory.delete(id)) {
                    is Resource.Success -> {
                        // Drop the deleted item locally, then top the list up from the server
                        _data.value = _data.value?.filterNot { it.id == id }
                        loadPage(page = pageForRefresh, append = true)
                        // When the refetched page is below the saved next page, page is set back
                        // to the saved value, so later nextPage calls continue from there.
                        if (pageForRefresh < nextPageBefore) page = nextPageBefore
                    }

                    is Resource.Error -> showError(message = res.message, cause = res.cause)
                }
            }
        }
    }
}
