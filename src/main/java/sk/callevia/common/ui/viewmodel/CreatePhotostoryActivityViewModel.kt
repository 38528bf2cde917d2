/*
 * Holds the form's fields as LiveData that the screen observes, and recomputes enableSend after
 * every change that can affect it. save() runs one coroutine at a time and does two things in
 * sequence: it creates the photostory, then uploads each photo read from its content URI. The
 * progress of that work lives in photostoryId and uploadedPhotos and is never reset. A failed save
 * can therefore be repeated without a second create or a second upload of photos already sent.
 * isSuccess turns to Event(true) only after the whole sequence has finished.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sk.callevia.common.R
import sk.callevia.common.api.callevia.v1.inout.CreatePhotostoryRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.enums.Season
import sk.callevia.common.data.callevia.model.enums.currentSeason
import sk.callevia.common.ui.contract.CreatePhotostory
import sk.callevia.common.ui.util.Event

/**
 * The form of a new photostory. Sending creates the photostory and then uploads its photos in
 * the order they were picked. After a failure, sending again goes on with the same photostory
 * from the first photo not uploaded.
 */
class CreatePhotostoryActivityViewModel(
    application: Application,
    private val request: CreatePhotostory.Request,
) : BaseViewModel(application) {

    /**
     * Holds the running send, so that save() ignores another call while it is still active.
     */
    private var saveJob: Job? = null

    /**
     * Set as soon as create succeeds and kept after a later failure, so the next save() skips
     * create and uploads into the same photostory.
     */
    private var photostoryId: Int? = null
    /**
     * Number of photos at the start of _photos that are already uploaded; the photo at index i is
     * skipped while i is below it. For example, if photos 0 and 1 upload and photo 2 fails, it
     * stays 2 and the next save starts at index 2.
     */
    private var uploadedPhotos = 0

    private val _name = MutableLiveData("")
    val name: LiveData<String>
        get() = _name

    private val _location = MutableLiveData("")
    val location: LiveData<String>
        get() = _location

    private val _season = MutableLiveData(Season.currentSeason())
    val season: LiveData<Season>
        get() = _season

    private val _photos = MutableLiveData<List<Uri>>(listOf())
    val photos: LiveData<List<Uri>>
        get() = _photos

    private val _enableSend = MutableLiveData(false)
    val enableSend: LiveData<Boolean>
        get() = _enableSend

    /**
     * Starts as Event(false); save() replaces it with Event(true) only after the last photo has
     * uploaded.
     */
    private val _isSuccess = MutableLiveData(Event(false))
    val isSuccess: LiveData<Event<Boolean>>
        get() = _isSuccess

    fun setName(value: String) {
        _name.value = value
        checkState()
    }

    fun setLocation(value: String) {
        _location.value = value
        checkState()
    }

    /**
     * The season takes no part in checkState, so changing it never alters enableSend.
     */
    fun setSeason(value: Season) {
        _season.value = value
    }

    /**
     * Adds the photos after those picked before.
     */
    fun addPhotos(uris: List<Uri>) {
        // The list starts empty rather than null, so !! holds. A URI picked twice stays in the
        // list twice.
        _photos.value = _photos.value!! + uris
        checkState()
    }

    /**
     * Sending needs a name, a location and at least one photo.
     */
    private fun checkState() {
        // isNullOrBlank also rejects whitespace, so a name made only of spaces keeps sending
        // disabled.
        _enableSend.value = !_name.value.isNullOrBlank() && !_location.value.isNullOrBlank() && _photos.value!!.isNotEmpty()
    }

    fun save() {
        // Nothing happens while sending is disabled or while an earlier send is still running.
        if (_enableSend.value != true || saveJob?.isActive == true) {
            return
        }
        saveJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // create is called only when no id is stored yet. The id is saved right away, so a
                // failure further on does not lead to a second photostory on retry. The !! throws
                // if the server returns no id.
                val id = photostoryId ?: when (val created = repository.calleVia.photostory.create(
                    CreatePhotostoryRequest(
                        userId = request.userId,
                        name = _name.value!!,
                        location = _location.value!!,
                        placeId = null,
                        seasonType = _season.value!!.number.toString(),
                        host = request.host,
                    )
                )) {
                    is Resource.Success -> created.data.id!!.also { photostoryId = it }
                    is Resource.Error -> {
                        showError(message = created.message, cause = created.cause)
                        // Leaves the whole tracked block, so the photo loop and the success event
                        // are skipped.
                        return@trackedCoroutineScope
                    }
                }
                _photos.value!!.forEachIndexed { index, uri ->
                    if (index < uploadedPhotos) return@forEachIndexed
                    val bytes = try {
                        withContext(Dispatchers.IO) {
                            // Reading runs on the IO dispatcher. A null stream fails at !! and,
                            // like an unreadable URI, ends in the catch below with the error_api
                            // message.
                            getApplication<Application>().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                        }
                    } catch (e: Exception) {
                        showError(R.string.error_api, e.message, e)
                        return@trackedCoroutineScope
                    }
                    // Sends the bytes together with the photostory id, the user and the photo's
                    // index in the picked list.
                    val uploaded = repository.calleVia.photo.uploadForPhotostory(bytes, id, request.userId, index, null)
                    if (uploaded is Resource.Error) {
                        showError(message = uploaded.message, cause = uploaded.cause)
                        return@trackedCoroutineScope
                    }
                    // Advanced only after a successful upload, so a photo that fails is the first
                    // one retried.
                    uploadedPhotos = index + 1
                }
                // Reached only when every photo from uploadedPhotos to the end has been uploaded.
                _isSuccess.value = Event(true)
            }
        }
    }
}
