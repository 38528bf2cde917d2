/*
 * Loads a theme's events, places and tracks and exposes them together with the title and the
 * active filter as LiveData for a detail screen. Construction starts the first load, and each
 * change to the filter through setFilter starts a new one. Each load cancels the previous job,
 * fetches the three lists concurrently with the current filter and publishes them as a single
 * Result. Switching tabs only copies the existing Result with a new selectedTab and does not fetch
 * anything.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import sk.callevia.app.ui.fragment.DetailGoThemeFragment.Type
import sk.callevia.app.ui.fragment.DetailGoThemeFragment.Type.PLACES
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.filter.GoThemeFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.util.isNotNullButEmpty
import java.io.Serializable

class DetailGoThemeFragmentViewModel(
    application: Application,
    val id: Int,
    title: String?,
    preferredType: Type?,
    filter: GoThemeFilter
) : BaseViewModel(application) {
    data class Result(
        val selectedTab: Type = PLACES,
        val events: List<Event>? = null,
        val places: List<Place>? = null,
        val tracks: List<Track>? = null
    ) : Serializable {
        /**
         * Unlike isEmpty, this also treats null lists as empty, and loadData sets the lists to
         * null while a reload is running.
         */
        fun isNullOrEmpty() =
            (events == null || events.isEmpty()) &&
                    (places == null || places.isEmpty()) &&
                    (tracks == null || tracks.isEmpty())

        fun isEmpty() =
            events.isNotNullButEmpty() &&
                    places.isNotNullButEmpty() &&
                    tracks.isNotNullButEmpty()

        companion object {
            // A fixed serialVersionUID keeps the serialized form of Result compatible as long as
            // its fields stay the same.
            private const val serialVersionUID = 4965758456771321784L
        }
    }

    val preferredType = preferredType ?: PLACES
    val defaultFilter = filter
    private var job: Job? = null
    private val _result = MutableLiveData<Result>()
    val result : LiveData<Result> get() = _result
    private val _title = MutableLiveData<String?>(title)
    val title : LiveData<String?> get() = _title
    private val _filter = MutableLiveData(filter)
    val filter: LiveData<GoThemeFilter> get() = _filter

    init {
        loadData()
    }

    /**
     * The tab change is dropped when no Result exists yet and is skipped when it matches, so
     * observers are not notified again for the same tab.
     */
    fun setSelectedTab(tab: Type) {
        val value = _result.value
        if(value != null && value.selectedTab != tab) {
            _result.value = value.copy(selectedTab = tab)
        }
    }

    fun setFilter(filter: GoThemeFilter) {
        // Data-class or custom equality decides whether a reload is needed, so an equal filter
        // never restarts loading.
        if(filter != this._filter.value) {
            this._filter.value = filter
            loadData()
        }
    }

    private fun loadData() {
        // Cancelling the previous job stops an older load from publishing its Result after a newer
        // one.
        this.job?.cancel()
        // On the first load the Result is still null and stays null, while on later loads the
        // selected tab is kept and the lists are cleared.
        _result.value = _result.value?.copy(events = null, places = null, tracks = null)
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // The non-null assertion holds because _filter starts with the constructor filter
                // and setFilter only stores non-null filters.
                val events = async { loadEvents(_filter.value!!) }
                val places = async { loadPlaces(_filter.value!!) }
                val tracks = async { loadTracks(_filter.value!!) }

                // Each completed load resets selectedTab to preferredType, so a tab chosen earlier
                // is not kept.
                _result.value = Result(
                    preferredType,
                    events.await(),
                    places.await(),
                    tracks.await()
                )
            }
        }
    }

    private suspend fun loadEvents(filter: GoThemeFilter): List<Event> {
        var eventFilter = filter.toRequest()
        // Without a location the events are ordered by their start
        if(filter.latitude == 0.0 && filter.longitude == 0.0) {
            eventFilter = eventFilter.copy(orderBy = "start_at")
        }
        val resource = repository.calleVia.goTheme.events(id, request = eventFilter)
        return when(resource) {
            is Resource.Success -> resource.data.data
            is Resource.Error -> {
                showError(message = resource.message, cause = resource.cause)
                emptyList()
            }
        }
    }

    private suspend fun loadPlaces(filter: GoThemeFilter): List<Place> {
        val resource = repository.calleVia.goTheme.places(id, request = filter.toRequest())
        return when(resource) {
            is Resource.Success -> resource.data.data
            is Resource.Error -> {
                showError(message = resource.message, cause = resource.cause)
                emptyList()
            }
        }
    }

    private suspend fun loadTracks(filter: GoThemeFilter): List<Track> {
        val resource = repository.calleVia.goTheme.tracks(id, request = filter.toRequest())
        return when(resource) {
            is Resource.Success -> resource.data.data
            is Resource.Error -> {
                showError(message = resource.message, cause = resource.cause)
                emptyList()
            }
        }
    }
}
