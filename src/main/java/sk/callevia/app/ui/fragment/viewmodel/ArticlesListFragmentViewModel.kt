/*
 * Loads articles from the repository 100 per page and exposes them, with the title, the filter and
 * the loading flags, as LiveData. Creating the model starts the first load. load and setFilter
 * restart from page one and clear the list, while nextPage appends the following page. A single
 * job field holds the running request, and the page and totalPages counters are shared between
 * these calls.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.api.callevia.v1.inout.ArticlesRequest
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.filter.ArticlesFilter
import sk.callevia.common.ui.viewmodel.BaseViewModel

class ArticlesListFragmentViewModel(application: Application, title: String, filter: ArticlesFilter, enableFilter: Boolean) : BaseViewModel(application) {

    companion object {
        private const val PAGE_SIZE = 100
    }

    /**
     * This is the running request: load cancels it, and nextPage returns early while it is still
     * active.
     */
    private var job: Job? = null

    /**
     * This is the next page to request. It moves up only after a success, so a failed page is
     * requested again on the next call.
     */
    @Volatile
    private var page = 1
    @Volatile
    private var totalPages = 1

    val defaultFilter = filter

    private val _title = MutableLiveData(title)
    private val _filter = MutableLiveData(filter)
    private val _enableFilter = MutableLiveData(enableFilter)
    private val _data = MutableLiveData<List<Article>?>(null)
    private val _pageLoader = MutableLiveData(false)

    val title: LiveData<String>
        get() = _title

    val filter: LiveData<ArticlesFilter>
        get() = _filter

    val enableFilter: LiveData<Boolean>
        get() = _enableFilter

    val data: LiveData<List<Article>?>
        get() = _data

    val pageLoader: LiveData<Boolean>
        get() = _pageLoader

    init {
        load()
    }

    fun setFilter(filter: ArticlesFilter) {
        // An equal filter is ignored, so setting the same filter again does not reload.
        if (filter != _filter.value) {
            _filter.value = filter
            load()
        }
    }

    fun load() {
        job?.cancel()
        // The list and both counters are reset before launching, so results from the previous
        // filter are not kept.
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
        val currentJob = job
        if (currentJob != null) {
            if (currentJob.isActive) return
            currentJob.cancel()
        }
        val page = this.page
        // Example: with totalPages 3, after pages 1, 2 and 3 succeed, page is 4, and further calls
        // return without a request.
        if (page > totalPages) return
        val filter = _filter.value!!
        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(page, filter, true)
            }
        }
    }

    private suspend fun loadPage(pageNumber: Int, filter: ArticlesFilter, append: Boolean) {
        // A blank search and empty lists are passed as null rather than as empty values.
        val search = if (filter.search.isNotBlank()) filter.search else null
        val sort = filter.sort
        val categories = if (filter.categories.isNotEmpty()) filter.categories else null
        val tags = if (filter.tags.isNotEmpty()) filter.tags else null
        val excludeTags = if (filter.excludeTags.isNotEmpty()) filter.excludeTags else null

        val params = ArticlesRequest(
                search,
                tags,
                excludeTags,
                categories,
                sort.value
        )

        when (val resource = repository.calleVia.article.all(pageNumber, PAGE_SIZE, params)) {
            is Resource.Success -> {
                // When the response has no page count, one page is assumed.
                totalPages = resource.data.pages ?: 1
                page++
                val data = _data.value
                // When there are no existing items, the fetched page replaces the list instead of
                // being appended.
                if (append && data != null && data.isNotEmpty()) {
                    val list = data.toMutableList()
                    list.addAllUnique(resource.data.data)
                    _data.value = list
                } else {
                    _data.value = resource.data.data
                }
            }
            is Resource.Error -> showError(cause = resource.cause, message = resource.message)
        }
    }
}
