/*
 * Holds the state for a screen showing one favorite card: the current user, the card, and five
 * lists of its saved items (places, events, tracks, articles, caravans). loadData fetches all five
 * lists in parallel and then works out whether the card holds nothing at all. remove and update
 * each start one repository call and then patch the matching list or the card itself. All three
 * run in the single shared job, which is how a new request is either blocked or made to replace
 * the one already running.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel

/**
 * The favoriteCard argument may be null; loadData then reports an error instead of loading, and
 * update returns at once.
 */
class FavoriteCardFragmentViewModel(application: Application, favoriteCard: FavoriteCard?) : BaseViewModel(application) {

    private val _user = MutableLiveData<AppPreferences.User>(AppPreferences.getUser(application))
    val user: LiveData<AppPreferences.User>
        get() = _user

    private val _favoriteCard = MutableLiveData<FavoriteCard?>(favoriteCard)
    val favoriteCard: LiveData<FavoriteCard?>
        get() = _favoriteCard

    private val _placesData = MutableLiveData<List<Place>?>()
    val placesData: LiveData<List<Place>?>
        get() = _placesData

    private val _eventsData = MutableLiveData<List<Event>?>()
    val eventsData: LiveData<List<Event>?>
        get() = _eventsData

    private val _tracksData = MutableLiveData<List<Track>?>()
    val tracksData: LiveData<List<Track>?>
        get() = _tracksData

    private val _articlesData = MutableLiveData<List<Article>?>()
    val articlesData: LiveData<List<Article>?>
        get() = _articlesData

    private val _caravansData = MutableLiveData<List<Caravan>?>()
    val caravansData: LiveData<List<Caravan>?>
        get() = _caravansData

    /**
     * Set only after all five loads have finished, so it stays false while a load is still
     * running.
     */
    private val _isEmpty = MutableLiveData(false)
    val isEmpty: LiveData<Boolean>
        get() = _isEmpty

    /**
     * The single running request; loadData cancels it outright, while remove and update refuse to
     * start while it is active.
     */
    private var job: Job? = null

    /**
     * The loader starts true, presumably so the screen shows progress before the first loadData
     * call.
     */
    init {
        _loader.value = true
    }

    /**
     * Reloads every list, cancelling any request still in flight, including a remove or update.
     */
    fun loadData() {
        job?.cancel()
        // Clearing first keeps a list from a previous load from being shown or counted in
        // isAllEmpty when its reload fails.
        _placesData.value = null
        _eventsData.value = null
        _tracksData.value = null
        _articlesData.value = null
        _caravansData.value = null

        if (_favoriteCard.value?.id == null) {
            showError(message = "Missing favorite card id")
            return
        }

        // The five children run at the same time inside one scope. Cancelling the job therefore
        // stops them all, while a failure reported as Resource.Error leaves only its own list
        // null.
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val places = launch { loadPlaces() }
                val events = launch { loadEvents() }
                val tracks = launch { loadTracks() }
                val articles = launch { loadArticles() }
                val caravans = launch { loadCaravans() }
                // isAllEmpty must wait for every child, or lists still loading would read as null
                // and count as empty.
                joinAll(places, events, tracks, articles, caravans)

                _isEmpty.value = isAllEmpty()
            }
        }
    }

    /**
     * Uses !! on the user and card id. loadData has already checked the id, and the user comes
     * from AppPreferences at construction. The other four loaders follow the same pattern.
     */
    private suspend fun loadPlaces() {
        val response = repository.calleVia.favoriteCard.places(user.value!!.id, favoriteCard.value!!.id!!)
        if (response is Resource.Success) {
            _placesData.value = response.data.data
        } else if (response is Resource.Error) {
            showError(message = response.message, cause = response.cause)
        }
    }

    private suspend fun loadEvents() {
        val response = repository.calleVia.favoriteCard.events(user.value!!.id, favoriteCard.value!!.id!!)
        if (response is Resource.Success) {
            _eventsData.value = response.data.data
        } else if (response is Resource.Error) {
            showError(message = response.message, cause = response.cause)
        }
    }

    private suspend fun loadTracks() {
        val response = repository.calleVia.favoriteCard.tracks(user.value!!.id, favoriteCard.value!!.id!!)
        if (response is Resource.Success) {
            _tracksData.value = response.data.data
        } else if (response is Resource.Error) {
            showError(message = response.message, cause = response.cause)
        }
    }

    private suspend fun loadArticles() {
        val response = repository.calleVia.favoriteCard.articles(user.value!!.id, favoriteCard.value!!.id!!)
        if (response is Resource.Success) {
            _articlesData.value = response.data.data
        } else if (response is Resource.Error) {
            showError(message = response.message, cause = response.cause)
        }
    }

    private suspend fun loadCaravans() {
        val response = repository.calleVia.favoriteCard.caravans(user.value!!.id, favoriteCard.value!!.id!!)
        if (response is Resource.Success) {
            _caravansData.value = response.data.data
        } else if (response is Resource.Error) {
            showError(message = response.message, cause = response.cause)
        }
    }

    /**
     * Null and empty are treated alike, so a failed load counts as empty. For example, places null
     * after an error and four empty lists gives true.
     */
    private fun isAllEmpty(): Boolean {
        return _placesData.value.isNullOrEmpty()
            && _eventsData.value.isNullOrEmpty()
            && _tracksData.value.isNullOrEmpty()
            && _articlesData.value.isNullOrEmpty()
            && _caravansData.value.isNullOrEmpty()
    }

    fun remove(item: TeaserItem) {
        // Ignore the request while another one is still running
        job.let {
            // Goes ahead when there is no job or it has finished. If it is still active, the call
            // returns and the request is dropped. Calling cancel on an inactive job has no further
            // effect.
            if (it == null || !it.isActive) it?.cancel() else return
        }
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val userId = _user.value!!.id
                val cardId = _favoriteCard.value!!.id!!
                // A TeaserItem that matches none of the five types yields null, so no call is made
                // and neither branch below runs.
                val response = when (item) {
                    is Place -> repository.calleVia.favoriteCard.removePlace(userId, cardId, item.teaserId)
                    is Event -> repository.calleVia.favoriteCard.removeEvent(userId, cardId, item.teaserId)
                    is Track -> repository.calleVia.favoriteCard.removeTrack(userId, cardId, item.teaserId)
                    is Article -> repository.calleVia.favoriteCard.removeArticle(userId, cardId, item.teaserId)
                    is Caravan -> repository.calleVia.favoriteCard.removeCaravan(userId, cardId, item.teaserId)
                    else -> null
                }

                if (response is Resource.Success) {
                    // Removes the item locally with an equality filter instead of reloading. Every
                    // element equal to item is dropped, and a list that is still null stays null.
                    when (item) {
                        is Place -> _placesData.value = _placesData.value?.filter { item != it }
                        is Event -> _eventsData.value = _eventsData.value?.filter { item != it }
                        is Track -> _tracksData.value = _tracksData.value?.filter { item != it }
                        is Article -> _articlesData.value = _articlesData.value?.filter { item != it }
                        is Caravan -> _caravansData.value = _caravansData.value?.filter { item != it }
                        else -> {}
                    }
                } else if (response is Resource.Error) {
                    showError(message = response.message, cause = response.cause)
                }
            }
        }
    }

    fun update(name: String) {
        // A card with no id cannot be patched, so the request is ignored without any error.
        val cardId = _favoriteCard.value?.id ?: return
        // Ignore the request while another one is still running
        job.let {
            if (it == null || !it.isActive) it?.cancel() else return
        }
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val response = repository.calleVia.favoriteCard.update(_user.value!!.id, cardId, name)
                if (response is Resource.Success) {
                    // A successful response without an id is reported as an error, and the old
                    // card is kept so later calls still have an id.
                    if (response.data.id == null) {
                        showError(message = "Missing favorite card id after patch")
                    } else {
                        _favoriteCard.value = response.data
                    }
                } else if (response is Resource.Error) {
                    // A conflict is shown with a dedicated string resource, which suggests the
                    // name is already taken by another card.
                    if (response.isConflict()) {
                        showError(R.string.error_favorite_card_already_exists)
                    } else {
                        showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

}
