/*
 * Loads the tracks of the user whose id is read from AppPreferences, page by page, and exposes the
 * accumulated list as LiveData that stays null until a page arrives. load resets paging and
 * fetches page 1, and nextPage fetches the stored page number. Both run loadPage in
 * viewModelScope, and loadPage advances page and stores totalPages on each success.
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
import sk.callevia.common.data.callevia.model.UserTrack
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.viewmodel.BaseViewModel

class UserTracksListFragmentViewModel(
    application: Application,
) : BaseViewModel(application) {

    companion object {
        private const val PAGE_SIZE: Int = 100
    }

    private var job: Job? = null

    private val userId: Int = AppPreferences.getUserId(application)

    @Volatile
    private var page: Int = 1

    @Volatile
    private var totalPages: Int = 1

    private val _data = MutableLiveData<List<UserTrack>?>(null)
    val data: LiveData<List<UserTrack>?> get() = _data

    init {
        load()
    }

    /**
     * Cancels any running fetch and clears the data before restarting at page 1, so an older
     * request cannot keep running against the reset state. init calls this once.
     */
    fun load() {
        job?.cancel()
        _data.value = null
        page = 1
        totalPages = 1
        job = viewModelScope.launch { trackedCoroutineScope(_loader) { loadPage(1, false) } }
    }

    /**
     * Returns while a fetch is still active, so repeated calls cannot start duplicate requests.
     * Example: if page 1 reports 3 pages, page becomes 2; two more successes raise it to 4, and 4
     * > 3 stops further loads.
     */
    fun nextPage() {
        job?.let {
            if (it.isActive) return
            it.cancel()
        }
        if (page > totalPages) return
        val currentPage: Int = page
        job = viewModelScope.launch { loadPage(currentPage, true) }
    }

    /**
     * A null or empty current list is replaced outright rather than merged, even when append is
     * true.
     */
    private suspend fun loadPage(page: Int, append: Boolean) {
        when (val response = repository.calleVia.user.tracks(userId, page, PAGE_SIZE)) {
            is Resource.Success -> {
                totalPages = response.data.pages ?: 1
                this.page++
                _data.value = _data.value.let { currentData ->
                    if (append && !currentData.isNullOrEmpty()) {
                        currentData.toMutableList().apply { addAllUnique(response.data.data) }
                    } else {
                        response.data.data
                    }
                }
            }

            is Resource.Error -> showError(message = response.message, cause = response.cause)
        }
    }
}
