/*
 * Loads a user's credit log in pages from the repository and exposes it as LiveData, starting a
 * load on construction. load() resets paging and fetches page 1 under the loader tracker,
 * replacing the list, while nextPage() fetches the stored next page and merges it with
 * addAllUnique. Both share job, page and totalPages, which only a successful response advances.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.viewmodel.BaseViewModel

class CreditHistoryFragmentViewModel(application: Application) : BaseViewModel(application) {

    private var job: Job? = null
    @Volatile private var page = 1
    @Volatile private var totalPages = 1

    private val user = AppPreferences.getUser(application)
    private val _credits = MutableLiveData<List<CreditLog>>(emptyList())
    val credits: LiveData<List<CreditLog>>
        get() = _credits

    init {
        load()
    }

    fun load() {
        job?.cancel()

        // Observers briefly receive null rather than an empty list while a reload runs.
        _credits.value = null
        page = 1
        totalPages = 1

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, false)
            }
        }
    }

    fun nextPage() {
        // A running load or page request is not interrupted
        job?.let {
            if (it.isActive) return
            it.cancel()
        }

        val page = page
        // Once the last page succeeds, page passes totalPages, e.g. totalPages 3 leaves page at 4,
        // so further calls stop here.
        if (page > totalPages) return

        job = viewModelScope.launch {
            loadPage(page, true)
        }
    }

    private suspend fun loadPage(pageNumber: Int, append: Boolean) {
        repository.calleVia.credit.all(user.id, pageNumber).apply {
            if (this is Resource.Success) {
                // A missing page count is treated as a single page.
                totalPages = data.pages ?: 1
                page++

                val oldList = _credits.value
                val list = data.data

                if(append) {
                    if(!oldList.isNullOrEmpty()) {
                        _credits.value = oldList.toMutableList().apply {
                            this.addAllUnique(list)
                        }
                    } else {
                        _credits.value = list
                    }
                } else {
                    _credits.value = list
                }
            } else if (this is Resource.Error) {
                // page is not incremented, so the next call retries the same page.
                showError(message = message, cause = cause)
            }
        }
    }
}
