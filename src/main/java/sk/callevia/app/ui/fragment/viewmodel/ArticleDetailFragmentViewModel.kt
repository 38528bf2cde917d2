/*
 * Loads one article by id when the view model is created and publishes the article, a display
 * title, its rating and related items through LiveData; it also sends the user's ratings. loadData
 * runs once from init inside a loader-tracked coroutine. Relations are fetched only after the
 * article arrives, so they keep their empty default if the article load fails. rate launches a
 * separate tracked job kept in rateJob and replaces the published rating with the figures the
 * server returns. Errors from each request go to showError.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel

class ArticleDetailFragmentViewModel(
    application: Application,
    val articleId: Int,
    title: String
) : BaseViewModel(application) {

    /**
     * Holds the latest rating coroutine so rate can tell whether a send is still running.
     */
    private var rateJob: Job? = null

    private val _article: MutableLiveData<Article?> = MutableLiveData(null)
    /**
     * Starts at zero stars and zero votes until the article or a rating response arrives.
     */
    private val _rating = MutableLiveData(Rating(0, 0))
    /**
     * Seeded with the title passed in, so a title can be shown before the article loads.
     */
    private val _title = MutableLiveData(title)
    private val _relations = MutableLiveData(Relations())

    val article: LiveData<Article?> get() = _article
    val rating: LiveData<Rating> get() = _rating
    val title: LiveData<String> get() = _title
    val relations: LiveData<Relations> get() = _relations

    init {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val result = repository.calleVia.article.get(articleId)) {
                    is Resource.Success -> {
                        _article.value = result.data
                        // The article name may contain HTML markup; fall back to the current title.
                        _title.value =
                            result.data.name?.let {
                                HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
                            }?.toString()
                                ?: _title.value
                        // The average is rounded to a whole number, for example 3.5 becomes 4 and
                        // 3.4 becomes 3. A missing rating or vote count becomes 0.
                        _rating.value = Rating(
                            result.data.rating?.roundToInt() ?: 0,
                            result.data.votes ?: 0
                        )
                        // Runs in the same tracked scope as the article request, so the loader
                        // stays active until the relations request also finishes.
                        loadRelated()
                    }

                    is Resource.Error -> {
                        showError(message = result.message, cause = result.cause)
                    }

                    else -> Unit
                }
            }
        }
    }

    private suspend fun loadRelated() {
        when (val result = repository.calleVia.article.relations(articleId)) {
            is Resource.Success -> _relations.value = result.data
            is Resource.Error -> showError(message = result.message, cause = result.cause)
            else -> Unit
        }
    }

    fun rate(rating: Int) {
        // Ignore the request while a previous rating is still being sent.
        rateJob?.let {
            if (it.isActive) {
                return
            }
            it.cancel()
        }
        rateJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // Sends the rating together with the device id from common preferences. On
                // success, the published rating comes from the returned entity, with missing
                // values as 0.
                when (val result = repository.calleVia.article
                    .rate(articleId, rating, CommonPreferences.getDeviceId(getApplication<Application>()))) {
                    is Resource.Success -> _rating.value = Rating(
                        result.data.entity?.rating?.roundToInt() ?: 0,
                        result.data.entity?.votes ?: 0
                    )

                    is Resource.Error -> if (result.isConflict()) {
                        // A conflict result shows the fixed already-rated message instead of the
                        // server's text.
                        showError(R.string.error_already_rated)
                    } else {
                        showError(message = result.message, cause = result.cause)
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Holds the rounded average and the vote count; it is Serializable so it can be stored or
     * passed as a single value.
     */
    data class Rating(
        val rating: Int,
        val votes: Int
    ) : Serializable {

        companion object {

            private const val serialVersionUID = 1612531908738441677L
        }
    }
}
