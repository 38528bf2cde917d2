/*
 * Edits the points and comment of an existing Rating. The starting values come from the rating,
 * with 0 points and an empty comment when they are absent. Each setter updates its value and calls
 * checkIsSaveable. save() sends an update keyed by the rating id and the user id, then sets
 * saveSuccessful to Event(true) or passes the repository's message to showError. A missing id or
 * user id is reported at construction and also keeps the form unsaveable.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.ui.util.Event

class EditRatingActivityViewModel(application: Application, val rating: Rating) : BaseViewModel(application) {

    private var saveJob: Job? = null

    /**
     * A missing point value becomes 0, which fails the points > 0 rule, so saving stays disabled
     * until a positive value is set.
     */
    private val _points = MutableLiveData(rating.points ?: 0)
    val points : LiveData<Int>
        get() = _points

    private val _comment = MutableLiveData(rating.comment ?: "")
    val comment : LiveData<String>
        get() = _comment

    /**
     * Starts false even for a complete rating, so save() is a no-op until a setter has run
     * checkIsSaveable.
     */
    private val _isSaveable = MutableLiveData(false)
    val isSaveable : LiveData<Boolean>
        get() = _isSaveable

    private val _saveSuccessful = MutableLiveData(Event(false))
    val saveSuccessful : LiveData<Event<Boolean>>
        get() = _saveSuccessful

    init {
        // Conditions are tested in order and only the first missing value is reported;
        // construction still completes.
        when {
            rating.id == null -> showError(message = "Trying to edit rating with missing id")
            rating.user?.id == null -> showError(message = "Trying to edit rating with missing user id")
        }
    }

    fun setComment(comment: String) {
        _comment.value = comment
        checkIsSaveable()
    }

    fun setPoints(points: Int) {
        _points.value = points
        checkIsSaveable()
    }

    fun save() {
        // Compares against false instead of using !!, although the value is never null here.
        if (_isSaveable.value == false) {
            return
        }
        saveJob.apply {
            if (this != null) {
                if (isActive) {
                    return
                }
                cancel()
            }
            saveJob = viewModelScope.launch {
                trackedCoroutineScope(_loader) {
                    // The !! on id and user id rely on checkIsSaveable having required them to be
                    // non-null before save could pass.
                    when (val result =
                        repository.calleVia.rating.update(rating.id!!, rating.user!!.id!!, points.value!!, comment.value!!)
                    ) {
                        is Resource.Success -> _saveSuccessful.value = Event(true)
                        is Resource.Error -> showError(message = result.message, cause = result.cause)
                    }
                }
            }
        }
    }

    private fun checkIsSaveable() {
        // For example, points 3 with rating id 12 and user id 5 gives true, while points 0 or a
        // null user id gives false.
        _isSaveable.value = (_points.value!! > 0) and (rating.id != null) and (rating.user?.id != null)
    }
}
