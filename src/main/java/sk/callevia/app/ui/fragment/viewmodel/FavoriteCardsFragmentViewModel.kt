/*
 * Keeps the user's favorite cards, fetched page by page from the repository, in a LiveData list.
 * Calls to load or save reset paging and replace the list with page 1, nextPage appends the
 * following page, and delete removes one card from the list once the server confirms. All calls
 * share one job: load, save and delete cancel whatever is running, while nextPage returns without
 * effect if a job is still active.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.data.callevia.model.addAllUnique

class FavoriteCardsFragmentViewModel(application: Application) : BaseViewModel(application) {

    private var job: Job? = null

    private val user = AppPreferences.getUser(application)

    @Volatile
    private var page = 1

    @Volatile
    private var totalPages = 1

    private val _data = MutableLiveData<List<FavoriteCard>?>(null)
    val data: LiveData<List<FavoriteCard>?>
        get() = _data

    fun nextPage() {
        job?.let {
            if (it.isActive) return
            it.cancel()
        }

        // Snapshot so the coroutine requests the page seen at call time, even if load resets the
        // field meanwhile.
        val page = page
        // Stops past the last page; with totalPages 3, the field reaches 4 after the third load,
        // so further calls return here.
        if (page > totalPages) return

        job = viewModelScope.launch {
            loadPage(page = page, append = true)
        }
    }

    fun load() {
        job?.cancel()

        page = 1
        totalPages = 1
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(page = 1, append = false)
            }
        }
    }

    // Appends the loaded cards to the current list when [append] is set, otherwise replaces it.
    private suspend fun loadPage(
        page: Int,
        append: Boolean
    ) {
        val userId = user.id
        when (val result = repository.calleVia.favoriteCard.all(
            user = userId,
            page = page,
            pageSize = PAGE_SIZE
        )) {
            is Resource.Success -> {
                // A missing page count is treated as a single page.
                totalPages = result.data.pages ?: 1
                // Advances the field, not the parameter: after load fetches page 1, the field goes
                // from 1 to 2 for the next nextPage.
                this.page += 1

                // Cards without an id are dropped, since delete identifies cards by id.
                val data = result.data.data.filter { it.id != null }
                if (append) {
                    val oldData = this._data.value

                    if (oldData.isNullOrEmpty()) {
                        this._data.value = data
                    } else {
                        // Merges into a copy so that LiveData receives a new list object.
                        val newData = oldData.toMutableList()
                        newData.addAllUnique(data)
                        this._data.value = newData
                    }
                } else {
                    this._data.value = data
                }
            }

            is Resource.Error -> showError(message = result.message, cause = result.cause)
        }
    }

    fun save(name: String) {
        job?.cancel()

        // Resets paging because a successful create reloads from page 1 and replaces the list.
        page = 1
        totalPages = 1
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val userId = user.id
                when (val result = repository.calleVia.favoriteCard.create(
                    user = userId,
                    name = name
                )) {
                    is Resource.Success -> loadPage(page = 1, append = false)
                    is Resource.Error -> if (result.isConflict()) {
                        showError(R.string.error_favorite_card_already_exists)
                    } else {
                        showError(message = result.message, cause = result.cause)
                    }
                }
            }
        }
    }

    fun delete(id: Int) {
        job?.cancel()

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val userId = user.id
                when (val result = repository.calleVia.favoriteCard.delete(
                    user = userId,
                    id = id
                )) {
                    is Resource.Success -> {
                        val newData = _data.value!!
                        // Removes the card locally without refetching, so the paging counters stay
                        // as they were.
                        _data.value = newData.filter { it.id != id }
                    }

                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    companion object {
        /**
         * Number of cards requested per page.
         */
        private const val PAGE_SIZE = 100
    }
}
