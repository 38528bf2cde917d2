/*
 * Loads the ratings of one entity and manages the form for adding one. load runs at construction
 * and again after every successful send or delete, each time in its own coroutine. send and delete
 * both post isRated on success so the screen can react, and a conflict from send gets its own
 * message. The ui Event class is imported as OneTimeEvent because the model Event names an entity
 * type here.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.R
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.contract.Rate
import sk.callevia.common.ui.util.Event as OneTimeEvent

/**
 * The ratings of the entity of [request] and the form of a new rating.
 */
class RatingsActivityViewModel(application: Application, val request: Rate.Request) : BaseViewModel(application) {

    /**
     * The running send; a second tap while it is active is ignored. delete has no such guard.
     */
    private var sendJob: Job? = null

    /**
     * Null until the ratings arrive.
     */
    private val _ratings = MutableLiveData<List<Rating>?>(null)
    val ratings: LiveData<List<Rating>?>
        get() = _ratings

    /**
     * 0 means no points chosen yet, and send refuses to start while it stays 0.
     */
    private val _points = MutableLiveData(0)
    val points: LiveData<Int>
        get() = _points

    private val _comment = MutableLiveData("")
    val comment: LiveData<String>
        get() = _comment

    private val _isRated = MutableLiveData(OneTimeEvent(false))
    val isRated: LiveData<OneTimeEvent<Boolean>>
        get() = _isRated

    init {
        load()
    }

    fun setPoints(points: Int) {
        _points.value = points
    }

    fun setComment(comment: String) {
        _comment.value = comment
    }

    fun load() {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // On error the message is shown, and the last ratings, or null, stay.
                when (val result = loadRatings()) {
                    is Resource.Success -> _ratings.value = result.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * Sends the new rating; it needs at least one point. A user who has rated already gets the
     * message that says so.
     */
    @Suppress("UNCHECKED_CAST")
    fun send() {
        if (_points.value!! <= 0 || sendJob?.isActive == true) {
            return
        }
        sendJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // A userId of 0 goes out as null, so the rating is sent without a user; the device
                // id goes along either way.
                val result = repository.calleVia.rating.create(
                    request.type as Class<Model<*>>,
                    request.referenceId,
                    request.userId.takeIf { it != 0 },
                    _points.value!!,
                    _comment.value!!,
                    CommonPreferences.getDeviceId(getApplication()),
                )
                // Order matters: the conflict branch comes before the general error, so a repeated
                // rating shows error_already_rated and, since showError(id) does not log, nothing
                // is logged.
                when {
                    result is Resource.Success -> {
                        // The form is cleared only on success, so a failed send keeps what the
                        // user typed.
                        _points.value = 0
                        _comment.value = ""
                        _isRated.value = OneTimeEvent(true)
                        // The reload runs in its own coroutine, so this scope can end and turn the
                        // loader off while the ratings are still loading.
                        load()
                    }
                    result.isConflict() -> showError(R.string.error_already_rated)
                    result is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * Deletes one of the user's own ratings; afterwards the list is loaded again.
     */
    fun delete(ratingId: Int) {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val result = repository.calleVia.rating.delete(ratingId, request.userId)) {
                    is Resource.Success -> {
                        // Deleting also posts isRated, so the screen handles it the same way as a
                        // new rating.
                        _isRated.value = OneTimeEvent(true)
                        load()
                    }
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }

    /**
     * A caravan place has no ratings endpoint of its own, so its ratings come with its detail.
     */
    private suspend fun loadRatings(): Resource<List<Rating>> {
        val id = request.referenceId
        val calleVia = repository.calleVia
        // Matching is by exact class; any other type gives an empty success, so the screen shows
        // no ratings rather than an error.
        return when (request.type) {
            Article::class.java -> calleVia.article.ratings(id)
            Event::class.java -> calleVia.event.ratings(id)
            Photostory::class.java -> calleVia.photostory.ratings(id)
            Place::class.java -> calleVia.place.ratings(id)
            Track::class.java -> calleVia.track.ratings(id)
            // Missing caravan ratings become an empty list, and an error keeps its errors, code,
            // message and cause, with null in place of data.
            Caravan::class.java -> when (val caravan = calleVia.caravan.get(id)) {
                is Resource.Success -> Resource.Success(caravan.data.ratings.orEmpty())
                is Resource.Error -> Resource.Error(null, caravan.errors, caravan.code, caravan.message, caravan.cause)
            }
            else -> Resource.Success(listOf())
        }
    }
}
