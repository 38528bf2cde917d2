/*
 * Holds the form for creating a new point as LiveData: type, name, optional start date,
 * description and optional number. Each setter writes its value and then calls checkState, which
 * recomputes enableSend. save() only proceeds when enableSend is true. It launches a single create
 * request in viewModelScope, wrapped in trackedCoroutineScope with _loader. A success publishes
 * Event(true) on isSuccess, and an error goes to showError. A name and a description are required,
 * and a start date is also required when the type is EVENT.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.enums.PointEntityType
import sk.callevia.common.ui.util.Event

class CreatePointViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Remembers the running save so that a second save() while it is active returns instead of
     * sending a duplicate create request.
     */
    private var saveJob: Job? = null

    private val _type = MutableLiveData(PointEntityType.PLACE)
    val type : LiveData<PointEntityType>
        get() = _type

    private val _name = MutableLiveData("")
    val name : LiveData<String>
        get() = _name

    private val _startOn = MutableLiveData<Date?>(null)
    val startOn : LiveData<Date?>
        get() = _startOn

    private val _description = MutableLiveData("")
    val description : LiveData<String>
        get() = _description

    private val _poiNumber = MutableLiveData<Int?>(null)
    val poiNumber : LiveData<Int?>
        get() = _poiNumber

    /**
     * Starts as an Event wrapping null and is set to Event(true) only after the repository returns
     * Resource.Success.
     */
    private val _isSuccess = MutableLiveData(Event<Boolean?>(null))
    val isSuccess : LiveData<Event<Boolean?>>
        get() = _isSuccess

    private val _enableSend = MutableLiveData(false)
    val enableSend : LiveData<Boolean>
        get() = _enableSend

    /**
     * Read once from CommonPreferences when the view model is built, and passed unchanged to the
     * create call.
     */
    var userId: Int = CommonPreferences.getAppUserId(getApplication<Application>())

    fun setType(value: PointEntityType) {
        _type.value = value
        // A start date is kept only for EVENT, so switching to any other type clears it and no
        // stale date is sent.
        if (value != PointEntityType.EVENT) {
            _startOn.value = null
        }
        checkState()
    }

    fun setName(value: String) {
        _name.value = value
        checkState()
    }

    fun setStartOn(value: Date?) {
        _startOn.value = value
        checkState()
    }

    fun setDescription(value: String) {
        _description.value = value
        checkState()
    }

    fun setPoiNumber(value: Int?) {
        _poiNumber.value = value
        checkState()
    }

    private fun checkState() {
        // For example, name "Castle", description "Old", type EVENT and no startOn gives false,
        // and setting a date makes it true; the non-short-circuit and/or still evaluate every
        // operand.
        _enableSend.value = (!_name.value.isNullOrBlank()) and
                (!_description.value.isNullOrBlank()) and
                ((_type.value != PointEntityType.EVENT) or (_startOn.value != null))
    }

    fun save() {
        // enableSend is initialised to false and changed only by checkState, so save() before any
        // setter has run does nothing.
        if (!_enableSend.value!!) {
            return
        }
        // The receiver is the previous job: if it is still active the call returns, and if it has
        // finished, cancel() has no effect and the job is replaced.
        saveJob.apply {
            if (this != null) {
                if (isActive) {
                    return
                }
                cancel()
            }
            saveJob = viewModelScope.launch {
                trackedCoroutineScope(_loader) {
                    // Type, name and description start non-null and their setters accept only
                    // non-null values, so these !! hold.
                    when (val result = repository.calleVia.point.create(
                        userId,
                        _type.value!!,
                        _name.value!!,
                        _startOn.value,
                        _description.value!!,
                        _poiNumber.value
                    )) {
                        is Resource.Success -> _isSuccess.value = Event(true)
                        is Resource.Error -> showError(message = "Error creating new point", cause = result.cause)
                    }

                }
            }
        }
    }
}
