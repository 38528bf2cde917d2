/*
 * Backs an event detail screen by fetching an event and its related data from the repository and
 * publishing each piece through its own LiveData. Construction calls loadData, which loads the
 * event and sets the title, rating and attendee count from it. In the same coroutine it then
 * loads, one after another, the weather (only when coordinates exist), the related items and the
 * current user's attendance. For exhibitions, the related places are expanded by parallel
 * per-place requests and published as exhibitors. attend, removeAttendance and rate start at most
 * one request of their kind at a time, update state from the result and pass failures to
 * showError.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Weather
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.util.ascii

@Suppress("PrivatePropertyName")
class EventDetailFragmentViewModel(
    application: Application,
    val eventId: Int,
    title: String
) : BaseViewModel(application) {

    /**
     * Pairs the event's village name with the forecast returned for the event's coordinates.
     */
    data class WeatherData(
        val name: String? = null,
        val forecast: List<Weather> = emptyList()
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 5956108217210796331L
        }
    }

    /**
     * Holds the rounded average rating and the vote count; it stays Rating(0, 0) until the event
     * or a rate call fills it.
     */
    data class Rating(
        val rating: Int,
        val votes: Int,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 2153698490265903408L
        }
    }

    /**
     * A null isAttending means the user's attendance has not been read, so both attend and
     * removeAttendance still go ahead.
     */
    data class Attendees(
        val count: Int = 0,
        val isAttending: Boolean? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -4525406475624710683L
        }
    }

    /**
     * Read once at construction; nothing in this class changes it afterwards.
     */
    private val _locality = MutableLiveData(AppPreferences.getLocality(application))
    val locality: LiveData<AppPreferences.Locality> get() = _locality

    private val _event = MutableLiveData<Event?>(null)
    val event: LiveData<Event?> get() = _event

    private val _rating = MutableLiveData(Rating(0, 0))
    val rating: LiveData<Rating> get() = _rating

    private val _title = MutableLiveData(title)
    val title: LiveData<String> get() = _title

    private val _exhibitors = MutableLiveData<Map<Place, List<Model<Int>>>>(emptyMap())
    val exhibitors: LiveData<Map<Place, List<Model<Int>>>> get() = _exhibitors

    private val _relations = MutableLiveData(Relations())
    val relations: LiveData<Relations> get() = _relations

    /**
     * Has no initial value, so observers receive nothing until a forecast loads, and never receive
     * anything for an event without coordinates.
     */
    private val _weatherData = MutableLiveData<WeatherData>()
    val weatherData: LiveData<WeatherData> get() = _weatherData

    private val _attendees = MutableLiveData(Attendees())
    val attendees: LiveData<Attendees> get() = _attendees

    /**
     * attendJob is shared by attend and removeAttendance, so only one attendance change can run at
     * a time.
     */
    private var job: Job? = null
    private var attendJob: Job? = null

    fun loadData() {
        // Cancelling the previous load keeps an older request from writing its results after a
        // newer one.
        job?.cancel()
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val response = repository.calleVia.event.get(eventId)) {
                    is Resource.Success -> {
                        _event.value = response.data

                        // Names are HTML-decoded, so "Rock &amp; Roll" becomes "Rock & Roll"; a
                        // null name keeps the title passed to the constructor.
                        _title.value = response.data.name
                            ?.run { HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                            ?.toString()
                            ?: _title.value

                        // A rating of 3.6 becomes 4; a missing rating or vote count becomes 0.
                        _rating.value = Rating(response.data.rating?.roundToInt() ?: 0, response.data.votes ?: 0)
                        // copy keeps the current isAttending until loadAttendee replaces it.
                        _attendees.value = _attendees.value!!.copy(count = response.data.attendeesCount ?: 0)

                        // The weather request is skipped unless both coordinates are present, and
                        // the check lets them be unwrapped.
                        if (response.data.latitude != null && response.data.longitude != null) {
                            loadWeather(
                                response.data.village?.name,
                                response.data.latitude!!,
                                response.data.longitude!!
                            )
                        }

                        // loadRelated must run after _event is set, because it reads isExhibition
                        // from that value.
                        loadRelated()
                        loadAttendee()
                    }

                    is Resource.Error -> showError(message = response.message, cause = response.cause)
                }
            }
        }
    }

    private suspend fun loadWeather(cityName: String?, latitude: Double, longitude: Double) {
        when (val response = repository.calleVia.weather.get(latitude, longitude)) {
            is Resource.Success -> _weatherData.value = WeatherData(cityName, response.data)
            is Resource.Error -> showError(message = response.message, cause = response.cause)
        }
    }

    private suspend fun loadRelated() {
        when (val response = repository.calleVia.event.relations(eventId)) {
            is Resource.Success -> {
                val relations = response.data
                val places = relations.places.orEmpty()
                // Names are HTML-decoded and passed through ascii before they are compared with
                // the case-sensitive String.compareTo. Blank names sort last, so a blank name
                // compared with "Nitra" returns 1.
                val sortedPlaces = places.sortedWith { a, b ->
                    val aName = ascii(HtmlCompat.fromHtml(a.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                    val bName = ascii(HtmlCompat.fromHtml(b.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                    when {
                        aName.isBlank() && bName.isBlank() -> 0
                        aName.isBlank() -> 1
                        bName.isBlank() -> -1
                        else -> aName.compareTo(bName)
                    }
                }

                // For an exhibition, relations is published with places set to null, and the
                // sorted places appear only as the keys of exhibitors.
                if (_event.value?.isExhibition == true) {
                    _exhibitors.value = loadExhibitors(sortedPlaces)
                    _relations.value = relations.copy(places = null)
                } else {
                    _relations.value = relations
                }
            }
            is Resource.Error -> showError(message = response.message, cause = response.cause)
        }
    }

    // Loads the related places and caravans of every exhibitor place in parallel.
    private suspend fun loadExhibitors(places: List<Place>): Map<Place, List<Model<Int>>> = coroutineScope {
        // Every place is entered with an empty list first, so a place whose request fails still
        // appears. The map keeps insertion order, and so keeps the sorted order.
        val placeRelations = mutableMapOf<Place, MutableList<Model<Int>>>()
        places.forEach { place -> placeRelations[place] = mutableListOf() }

        val jobs = mutableListOf<Job>()
        placeRelations.forEach { entry ->
            jobs.add(launch {
                // Each place must have a non-null id, because the !! throws otherwise.
                when (val response = repository.calleVia.place.relations(entry.key.id!!)) {
                    is Resource.Success -> {
                        val items = mutableListOf<Model<Int>>()
                        // Items without ids are dropped, and the place's related places come
                        // before its caravans.
                        items.addAll(response.data.places.orEmpty().filter { it.id != null })
                        items.addAll(response.data.caravans.orEmpty().filter { it.id != null })
                        entry.value.addAll(items)
                    }
                    is Resource.Error -> {}
                }
            })
        }

        // The map is returned only after every per-place request has finished.
        jobs.joinAll()
        placeRelations
    }

    private suspend fun loadAttendee() {
        val userId = AppPreferences.getUserId(getApplication<Application>())
        // A zero user id skips the request and leaves isAttending as it was, which is null on the
        // first load.
        if (userId == 0) return

        when (val response = repository.calleVia.event.attendee(eventId, userId)) {
            is Resource.Success -> _attendees.value =
                _attendees.value!!.copy(isAttending = response.data.attended == true)
            is Resource.Error -> {
                // Marking the user as not attending after a failed lookup lets attend proceed and
                // makes removeAttendance return early.
                _attendees.value = _attendees.value!!.copy(isAttending = false)
                showError(message = response.message, cause = response.cause)
            }
        }
    }

    fun attend() {
        // A call made while the previous attendance job is still active is ignored rather than
        // queued; cancelling a finished job does nothing.
        attendJob?.let { if (it.isActive) return else it.cancel() }
        if (_attendees.value!!.isAttending == true) return

        val userId = AppPreferences.getUserId(getApplication<Application>())
        if (userId == 0) return

        attendJob = viewModelScope.launch {
            when (val response = repository.calleVia.event.createAttendance(eventId, userId)) {
                is Resource.Success -> _attendees.value =
                    _attendees.value!!.copy(count = _attendees.value!!.count + 1, isAttending = true)

                is Resource.Error -> showError(message = response.message, cause = response.cause)
            }
        }
    }

    fun removeAttendance() {
        attendJob?.let { if (it.isActive) return else it.cancel() }
        // Only an explicit false stops the call; true and null both continue.
        if (_attendees.value!!.isAttending == false) return

        val userId = AppPreferences.getUserId(getApplication<Application>())
        if (userId == 0) return

        attendJob = viewModelScope.launch {
            when (val response = repository.calleVia.event.deleteAttendance(eventId, userId)) {
                is Resource.Success -> _attendees.value = _attendees.value!!.copy(
                    count = (_attendees.value!!.count - 1).coerceAtLeast(0),
                    isAttending = false
                )

                is Resource.Error -> showError(message = response.message, cause = response.cause)
            }
        }
    }

    fun rate(rating: Int) {
        // Repeated taps while a rating request is active are dropped.
        rateJob?.let { if (it.isActive) return else it.cancel() }

        rateJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val response = repository.calleVia.event.rate(
                    eventId,
                    rating,
                    CommonPreferences.getDeviceId(getApplication<Application>())
                )) {
                    is Resource.Success -> {
                        val entity = response.data.entity
                        // The rating shown is taken from the server's response entity; a missing
                        // entity resets it to 0 with 0 votes.
                        _rating.value = Rating(entity?.rating?.roundToInt() ?: 0, entity?.votes ?: 0)
                    }

                    is Resource.Error -> if (response.isConflict()) {
                        // A conflict response shows a fixed "already rated" message instead of the
                        // server's message.
                        showError(R.string.error_already_rated)
                    } else {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    /**
     * Property initializers and init blocks run in the order they appear, so this is set to null
     * before init calls loadData.
     */
    private var rateJob: Job? = null

    init {
        // init is placed after every property, so all LiveData fields exist before loadData writes
        // to them.
        loadData()
    }
}
