/*
 * Loads three lists on creation: photostories, articles without the go-camping tag, and articles
 * whose origin is that same value. Each list and its loader flag are exposed read-only as
 * LiveData. Every load clears its list to null, launches in viewModelScope and runs the request
 * inside trackedCoroutineScope with that list's loader. On success the list is replaced; on error
 * showError is called and the list stays null. patchPhotostory swaps one already loaded photostory
 * in place.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import sk.callevia.common.api.callevia.v1.inout.ArticlesRequest
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.ui.filter.PhotostoriesFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel

class StoriesFragmentViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        const val TAG_GOCAMPING = 39

        /**
         * Every load requests page 1 with this size; no later pages are fetched here.
         */
        const val PAGE_SIZE = 20
    }

    private val _photostoriesData: MutableLiveData<List<Photostory>> = MutableLiveData()
    private val _photostoriesLoader: MutableLiveData<Boolean> = MutableLiveData()
    private val _articlesData: MutableLiveData<List<Article>> = MutableLiveData()
    /**
     * Both article loaders start as true, while _photostoriesLoader starts with no value, so
     * article observers see a loading state from their first observation.
     */
    private val _articlesLoader: MutableLiveData<Boolean> = MutableLiveData(true)
    private val _goCampingArticlesData: MutableLiveData<List<Article>> = MutableLiveData()
    private val _goCampingArticlesLoader: MutableLiveData<Boolean> = MutableLiveData(true)

    val photostoriesData: LiveData<List<Photostory>>
        get() = _photostoriesData

    val photostoriesLoader: LiveData<Boolean>
        get() = _photostoriesLoader

    val articlesData: LiveData<List<Article>>
        get() = _articlesData

    val articlesLoader: LiveData<Boolean>
        get() = _articlesLoader

    val goCampingArticlesData: LiveData<List<Article>>
        get() = _goCampingArticlesData

    val goCampingArticlesLoader: LiveData<Boolean>
        get() = _goCampingArticlesLoader

    /**
     * Loading starts as soon as the ViewModel is created, so observers need not trigger it.
     */
    init {
        loadData()
    }

    fun loadData() {
        loadPhotostories()
        loadArticles()
        loadGoCampingArticles()
    }

    fun loadPhotostories() {
        // Clearing first means a failed reload leaves null rather than stale items, because the
        // Error branch never writes the list.
        _photostoriesData.value = null

        viewModelScope.launch {
            trackedCoroutineScope(_photostoriesLoader) {
                // The default filter is converted to a request and then only its host is
                // overridden.
                val request = PhotostoriesFilter().toRequest().apply { host = "stories-portal.example" }
                val resource = repository.calleVia.photostory.all(1, PAGE_SIZE, request)

                when (resource) {
                    is Resource.Success -> {
                        // The items inside the paged response replace the previous list as a
                        // whole.
                        _photostoriesData.value = resource.data.data
                    }
                    is Resource.Error -> {
                        showError(message = resource.message, cause = resource.cause)
                    }
                };
            }
        }
    }

    fun loadArticles() {
        _articlesData.value = null

        viewModelScope.launch {
            trackedCoroutineScope(_articlesLoader) {
                val request = ArticlesRequest(
                    excludeTags = setOf(TAG_GOCAMPING)
                )

                val resource = repository.calleVia.article.all(1, PAGE_SIZE, request)
                when (resource) {
                    is Resource.Success -> {
                        _articlesData.value = resource.data.data
                    }
                    is Resource.Error -> {
                        showError(message = resource.message, cause = resource.cause)
                    }
                };
            }
        }
    }

    fun loadGoCampingArticles() {
        _goCampingArticlesData.value = null

        viewModelScope.launch {
            trackedCoroutineScope(_goCampingArticlesLoader) {
                // Filters by origin, whereas loadArticles excludes the same constant as a tag.
                val request = ArticlesRequest(
                    origin = setOf(TAG_GOCAMPING)
                )

                val resource = repository.calleVia.article.all(1, PAGE_SIZE, request)
                when (resource) {
                    is Resource.Success -> {
                        _goCampingArticlesData.value = resource.data.data
                    }
                    is Resource.Error -> {
                        showError(message = resource.message, cause = resource.cause)
                    }
                };
            }
        }
    }

    /**
     * Replaces every item whose id matches entity, so duplicates are all swapped; if nothing
     * matches, an equal new list is still emitted, and a null list stays null. For example, with
     * ids 1, 2, 3 and an entity with id 2, observers get 1, entity, 3.
     */
    fun patchPhotostory(entity: Photostory) {
        _photostoriesData.value = _photostoriesData.value?.map { photostory ->
            if (photostory.id == entity.id) {
                entity
            } else {
                photostory
            }
        }
    }
}
