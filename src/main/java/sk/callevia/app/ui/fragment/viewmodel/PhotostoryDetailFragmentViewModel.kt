/*
 * Holds one photostory and its rounded rating and vote count as observable state for a detail
 * screen, seeded from the constructor argument. reloadRating fetches the photostory again by id
 * and copies its rating fields onto the held value. rate sends a rating with the device id and
 * applies the returned entity the same way. Both calls read the id from the held photostory, so a
 * null constructor argument makes each later call report an error.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel

/**
 * [ViewModel] for PhotostoryDetailFragment.
 * @param application Application instance.
 * @param photostory Initial photostory.
 * @see ViewModel
 * @see BaseViewModel
 * @see Photostory
 */
class PhotostoryDetailFragmentViewModel(
	application: Application,
	photostory: Photostory?
) : BaseViewModel(application) {
	
	private val _photostory = MutableLiveData<Photostory>()
	/**
	 * Starts at zero rating and zero votes, so observers get a value even when no photostory was
	 * passed.
	 */
	private val _rating = MutableLiveData(Rating(0, 0))
	
	private var job: Job? = null
	/**
	 * Kept apart from job, so a reload never cancels a rating request that is in flight.
	 */
	private var rateJob: Job? = null
	
	/**
	 * Photostory.
	 */
	val photostory: LiveData<Photostory>
		get() = _photostory
	
	/**
	 * Rating.
	 */
	val rating: LiveData<Rating>
		get() = _rating
	
	/**
	 * Flag if photostory was rated.
	 */
	var rated = false
	
	init {
		if (photostory == null) {
			showError(message = "Photostory detail is null")
		} else {
			_photostory.value = photostory
			// The average is rounded to the nearest whole number, e.g. 3.5 becomes 4 and 3.49
			// becomes 3. A missing rating or vote count becomes 0.
			_rating.value = Rating(
				photostory.rating?.roundToInt() ?: 0,
				photostory.votes ?: 0
			)
		}
	}
	
	/**
	 * Reloads rating.
	 */
	fun reloadRating() {
		val id = _photostory.value?.id
		if (id == null) {
			showError(message = "Photostory id is null")
			return
		}
		// A newer reload replaces any that is still running, so only the latest response updates
		// state.
		job?.cancel()
		job = viewModelScope.launch {
			trackedCoroutineScope(_loader) {
				when (val resource = repository.calleVia.photostory.get(id)) {
					is Resource.Success -> {
						rated = true
						resource.data.let {
							_rating.value = Rating(
								it.rating?.roundToInt() ?: 0,
								it.votes ?: 0
							)
							// Copies only the rating fields onto the held photostory and keeps its
							// other fields as they were.
							_photostory.value = _photostory.value?.copy(
								ratings = it.ratings,
								votes = it.votes,
								rating = it.rating
							)
						}
					}
					is Resource.Error -> {
						showError(message = resource.message, cause = resource.cause)
					}
				}
			}
		}
	}
	
	/**
	 * Rates photostory.
	 */
	fun rate(rating: Int) {
		val id = _photostory.value?.id
		if (id == null) {
			showError(message = "Photostory id is null")
			return
		}
		// While a rating request is active, further calls return without starting another one, so
		// at most one vote is sent at a time.
		rateJob?.let {
			if (it.isActive) return
			else it.cancel()
		}
		rateJob = viewModelScope.launch {
			trackedCoroutineScope(_loader) {
				val deviceId = CommonPreferences.getDeviceId(getApplication<Application>())
				when (val resource = repository.calleVia.photostory.rate(id, rating, deviceId)) {
					is Resource.Success -> {
						rated = true
						// A null entity shows a rating of 0 with 0 votes and sets votes and rating
						// on the photostory to null.
						val entity = resource.data.entity
						_rating.value = Rating(
							entity?.rating?.roundToInt() ?: 0,
							entity?.votes ?: 0
						)
						_photostory.value = _photostory.value?.copy(
							votes = entity?.votes,
							rating = entity?.rating
						)
					}
					is Resource.Error -> {
						// A conflict gets its own message resource instead of the message from the
						// response.
						if (resource.isConflict()) {
							showError(R.string.error_already_rated)
						} else {
							showError(message = resource.message, cause = resource.cause)
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rating data.
	 * @param rating Rating.
	 * @param votes Votes.
	 */
	data class Rating(
		val rating: Int,
		val votes: Int
	) : Serializable {
		companion object {
			/**
			 * A fixed value keeps the serialized form readable when the class changes.
			 */
			private const val serialVersionUID = 3165724464609237589L
		}
	}
	
}
