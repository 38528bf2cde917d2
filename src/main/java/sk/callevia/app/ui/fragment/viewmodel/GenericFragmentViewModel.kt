/*
 * Loads the data for one screen, a list of go themes and a list of promo events, and exposes both
 * with the chosen locality as read-only LiveData. Loading starts once from init. Both requests run
 * concurrently inside trackedCoroutineScope with _loader. Each result either replaces its list or
 * is passed to showError, which leaves the earlier value in place.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.GoTheme
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.validAndSorted
import sk.callevia.common.ui.viewmodel.BaseViewModel

class GenericFragmentViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /**
         * Only themes whose preferred type appears here survive the filter in loadGoThemes.
         */
        private val TYPES = listOf(
            GoTheme.PreferredType.EVENTS,
            GoTheme.PreferredType.PLACES,
            GoTheme.PreferredType.TRACKS,
        )
    }

    private val _goThemes = MutableLiveData<List<GoTheme>>(listOf())
    private val _promoEvents = MutableLiveData<List<Event>>(listOf())
    /**
     * Read from preferences once at construction; afterwards it changes only through setLocality.
     */
    private val _locality = MutableLiveData(AppPreferences.getLocality(getApplication()))

    val goThemes: LiveData<List<GoTheme>> get() = _goThemes

    val promoEvents: LiveData<List<Event>> get() = _promoEvents

    val locality: LiveData<AppPreferences.Locality> get() = _locality

    fun setLocality(locality: AppPreferences.Locality) {
        _locality.value = locality
    }

    private var job: Job? = null

    init {
        loadData()
    }

    private fun loadData() {
        // Cancelling any earlier run stops two loads from writing the same lists at once.
        job?.cancel()
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // Sibling launches let the theme and event requests run concurrently rather than
                // one after the other.
                launch { loadGoThemes() }
                launch { loadPromoEvents() }
            }
        }
    }

    private suspend fun loadGoThemes() {
        when (val result = repository.calleVia.goTheme.all()) {
            is Resource.Success -> {
                // Themes with a null preferredType are dropped. The list is made mutable so a
                // local camping entry can go before the sorted server themes; three server themes
                // give four items, with camping at index 0.
                _goThemes.value = result.data.data
                    .filter { it.preferredType != null && TYPES.contains(it.preferredType) }
                    .validAndSorted()
                    .toMutableList()
                    .apply {
                        // Camping is always shown as the first theme
                        add(0,
                            GoTheme(
                                name = getString(R.string.label_camping_lower),
                                mainColor = "#f55f14",
                                logoImage = "go_caravan.png",
                            )
                        )
                    }
            }
            is Resource.Error -> {
                // On failure the themes keep their previous value, which is empty on the first
                // load.
                showError(message = result.message, cause = result.cause)
            }
        }
    }

    private suspend fun loadPromoEvents() {
        val request = EventsRequest(
            tags = setOf("callevia")
        )
        // Only events tagged "callevia" are requested, and the returned list is stored without
        // filtering.
        when (val result = repository.calleVia.event.all(
            request = request
        )) {
            is Resource.Success -> {
                _promoEvents.value = result.data.data
            }
            is Resource.Error -> {
                showError(message = result.message, cause = result.cause)
            }
        }
    }
}
