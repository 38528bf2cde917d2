/*
 * Holds a paged list of the current user's POIs, fetched from the repository 100 at a time.
 * Creating the view model calls load, which resets paging and fetches page 1, and later nextPage
 * calls append the following pages. Both methods share one job, so a reload cancels a fetch in
 * flight, while nextPage does nothing during one.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.viewmodel.BaseViewModel

class UserPoisListFragmentViewModel(application: Application) : BaseViewModel(application) {
    private var job: Job? = null

    /**
     * Holds the number of the next page to fetch and only advances after a successful response.
     */
    @Volatile
    private var page: Int = 1
    @Volatile
    private var totalPages: Int = 1

    private val _data: MutableLiveData<List<UserPoi>> = MutableLiveData(null)
    private val _pageLoader: MutableLiveData<Boolean> = MutableLiveData(false)

    val data: LiveData<List<UserPoi>> = _data
    val pageLoader: LiveData<Boolean> = _pageLoader

    init {
        load()
    }

    fun load() {
        job?.cancel()
        // Observers see null until the first page arrives.
        _data.setValue(null)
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
            if (it.isActive) {
                return
            } else {
                it.cancel()
            }
        }
        val nextPage: Int = page
        // For example, if the server reports 3 pages, page becomes 4 after page 3 succeeds, so
        // later calls stop here.
        if (nextPage > totalPages) {
            return
        }

        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(nextPage, true)
            }
        }
    }

    private suspend fun loadPage(nextPage: Int, addToPrevious: Boolean) {
        val result = repository.calleVia.user.pois(
            AppPreferences.getUserId(getApplication()),
            nextPage,
            PAGE_SIZE
        )

        if (result is Resource.Success) {
            // A missing page count counts as 1, so paging stops after this page.
            totalPages = result.data.pages ?: 1
            page++
            val prev = _data.value
            if (addToPrevious && prev != null && !prev.isEmpty()) {
                val newList: MutableList<UserPoi> = prev.toMutableList()
                // Entries with no POI or POI id are dropped, and addAllUnique merges the rest into
                // a copy of the list.
                newList.addAllUnique(result.data.data.filter { it.poi?.poiId != null })
                _data.value = newList
            } else {
                _data.value = result.data.data.filter { it.poi?.poiId != null }
            }

        } else if (result is Resource.Error) {
            // On error page is unchanged, so the next nextPage call requests the same page again.
            showError(message = result.message, cause = result.cause)
        }
    }

    companion object {
        private const val PAGE_SIZE = 100
    }
}
