/*
 * Records a user's visit to a point of interest, or to one of its mini POIs, at the device's
 * current location, and exposes the outcome as state that the screen observes. The initial state
 * is worked out once from the save flag, the logged-in user and the location permission. savePoi
 * sends the coordinates through the repository. It then turns the result into a State holding a
 * message and a colour, and sets saved once the call returns.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import java.io.Serializable
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.util.PermissionUtils
import sk.callevia.common.ui.viewmodel.BaseViewModel

class PoiDetailFragmentViewModel(
	application: Application, val poi: Poi, val miniPoiId: Int, val save: Boolean
) : BaseViewModel(application) {

	/**
	 * message and color are resource ids, for example R.string.label_saving_poi_ellipsis with
	 * R.color.green while a save is running.
	 */
	data class State(val isLoading: Boolean, val message: Int, val color: Int) :
		Serializable {
		companion object {
			private const val serialVersionUID: Long = 100628595238113232L
		}
	}

	private var saveJob: Job? = null
	var saved: Boolean = false

	private val _user = MutableLiveData(AppPreferences.getUser(application))

	/**
	 * This runs once at construction and reads _user, so _user must be declared above it. It is
	 * null when save is false; otherwise a guest user (id 0) is checked first, then location
	 * permission, and the state starts as loading only when both checks pass.
	 */
	private val _state = MutableLiveData(
		if (save) {
			if (_user.value!!.id == 0) {
				State(false, R.string.message_login_required_to_save_poi, R.color.red)
			} else if (!PermissionUtils.isLocationGranted(application)) {
				State(false, R.string.message_location_required_to_save_poi, R.color.red)
			} else {
				State(true, R.string.label_saving_poi_ellipsis, R.color.green)
			}
		} else {
			null
		}
	)

	val miniPoi: PoiMini? get() {
		// -1 means no mini POI; otherwise this returns the first matching id, or null if poiMinis
		// is null or holds no match.
		if (miniPoiId == -1) return null
		return poi.poiMinis?.firstOrNull { it.id == miniPoiId }
	}

	fun getUser(): LiveData<AppPreferences.User> {
		return _user
	}

	val state: LiveData<State?> get() {
		return _state
	}

	fun setState(state: State) {
		_state.setValue(state)
	}

	fun savePoi(location: Location) {
		val user = _user.value
		// A guest user or a missing poi id stops the save before any network call and leaves the
		// state unchanged.
		if (user!!.id == 0 || poi.id == null) {
			showError(message = "User id or poi id is null")
			return
		}

		// Skip while a save is still running; otherwise drop the previous job
		saveJob?.let { job ->
			if (job.isActive) return // Don't start a new save if one is in progress
			job.cancel()
		}

		saveJob = viewModelScope.launch {
			val job = launch {
				// -1 is mapped to null so the repository receives no mini POI id.
				val miniId = if (miniPoiId == -1) null else miniPoiId
				// Altitude and accuracy are truncated toward zero, so 12.9 m becomes 12.
				val result = repository.calleVia.user.createUserPoi(
					poi.id!!,
					user.id,
					location.latitude,
					location.longitude,
					location.altitude.toInt(),
					location.accuracy.toInt(),
					poiMiniId = miniId
				)
				when (result) {
					is Resource.Success -> {
						// saved becomes true on both Success and Error, so it marks that the call
						// finished rather than that it succeeded.
						saved = true
						if (miniId != null) {
							_state.setValue(
								State(
									false,
									R.string.message_mini_poi_scan_saved_successfully,
									R.color.green
								)
							)
						} else {
							_state.setValue(
								State(
									false,
									R.string.message_poi_scan_saved_successfully,
									R.color.green
								)
							)
						}
					}

					is Resource.Error -> {
						saved = true
						// A conflict is shown in orange as already scanned; any other error is
						// shown in red and logged.
						if (result.isConflict) {
							_state.setValue(
								State(
									false,
									R.string.message_poi_already_scanned,
									R.color.orange
								)
							)
						} else {
							_state.setValue(
								State(
									false,
									R.string.message_failed_to_save_poi_scan,
									R.color.red
								)
							)
							logError(javaClass.simpleName, "Error saving poi", null)
						}
					}
				}
			}
			// A cancelled save is reported as a failure
			try {
				// This suspends the outer coroutine until the inner save finishes.
				job.join()
			} catch (e: CancellationException) {
				_state.setValue(
					State(
						false,
						R.string.message_failed_to_save_poi_scan,
						R.color.red
					)
				)
				logError(javaClass.simpleName, "Error saving poi", null)
			}
		}
	}
}
