/*
 * Loads a user's favorite cards page by page and lets the user put the held model (a place, event,
 * article, track or caravan) into or out of a card. Paging calls go through loadPage, which writes
 * the filtered results into _data; save, delete, addOrRemove change cards on the server and then
 * refresh or patch that same list. All operations share one job field: load, save and delete
 * cancel whatever is running, while nextPage and addOrRemove return early if a job is still
 * active. The page and totalPages fields are the paging state, reset by load and save and advanced
 * by loadPage.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.FavoriteCardsRequest
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.data.callevia.model.addAllUnique

/**
 * The model is untyped; the five model classes matched below are the only ones that set a query
 * filter or reach the repository add and remove calls.
 */
class AddToFavoritesActivityViewModel(application: Application, model: Any) :
  BaseViewModel(application) {

  private var job: Job? = null
  /**
   * Read once at construction; every repository call sends this user's id.
   */
  private val user = AppPreferences.getUser(application)
  val model = model

  /**
   * Page number that the next request will ask for, advanced only after a successful response.
   */
  @Volatile
  private var page: Int = 1

  @Volatile
  private var totalPages: Int = 1

  /**
   * Stays null until the first page arrives.
   */
  private val _data = MutableLiveData<List<FavoriteCard>>(null)
  val data: LiveData<List<FavoriteCard>> get() = _data

  init {
    load()
  }

  fun nextPage() {
    // An active job blocks paging, so repeated calls do not start overlapping requests; cancelling
    // a finished job has no effect.
    job?.let {
      if (it.isActive) {
        return
      }

      it.cancel()
    }

    // Captured before launching, so the coroutine asks for the page current at call time.
    val page = this.page

    // Passing totalPages means every page is loaded, e.g. after page 3 of 3 the counter is 4 and
    // nothing is launched.
    if (page > totalPages) {
      return
    }

    job = viewModelScope.launch {
      loadPage(page, true)
    }
  }

  fun load() {
    // Cancel previous jobs
    job?.cancel()

    // Reset to initial state
    this.page = 1
    this.totalPages = 1

    job = viewModelScope.launch {
      trackedCoroutineScope(_loader) {
        loadPage(1, append = false)
      }
    }
  }

  private suspend fun loadPage(page: Int, append: Boolean) {
    val query = FavoriteCardsRequest().apply {
      // For any other model type no id is set on the request.
      when (model) {
        is Place -> this.placeId = model.id
        is Event -> this.eventId = model.id
        is Track -> this.trackId = model.id
        is Article -> this.articleId = model.id
        is Caravan -> this.caravanId = model.id
      }
    }

    when (val response = repository.calleVia.favoriteCard.all(
      user = user.id,
      page = page,
      pageSize = PAGE_SIZE,
      query = query
    )) {
      is Resource.Success -> {
        val result = response.data

        // A missing page count is treated as a single page.
        totalPages = result.pages ?: 1

        // Increments the field, not the parameter, so the following nextPage asks for the next
        // page.
        this.page++

        val entities = result.data.filter {
          // Cards without an id are dropped, since delete and the add and remove calls address
          // cards by id.
          it.id != null
        }

        val accumulated = _data.value

        // Appending needs existing data; for the first page or an empty list the new page replaces
        // the list.
        _data.value = if (append && accumulated?.isNotEmpty() == true) {
          accumulated.toMutableList()
            .apply {
              addAllUnique(entities)
            }
        } else {
          entities
        }
      }
      is Resource.Error -> {
        // On error the current list is kept unchanged.
        showError(message = response.message, cause = response.cause)
      }
    }
  }

  fun save(name: String) {
    // Cancel previous jobs
    job?.cancel()

    // Reset to initial state
    this.page = 1
    this.totalPages = 1

    job = viewModelScope.launch {
      trackedCoroutineScope(_loader) {
        // The new card is not inserted locally; on success the first page is reloaded and replaces
        // the list.
        when (val response = repository.calleVia.favoriteCard.create(user = user.id, name = name)) {
          is Resource.Success -> {
            loadPage(1, append = false)
          }
          is Resource.Error -> {
            // A conflict response gets its own message instead of the server text.
            if (response.isConflict) {
              showError(R.string.error_favorite_card_already_exists)
            } else {
              showError(message = response.message, cause = response.cause)
            }
          }
        }
      }
    }
  }

  /**
   * Unlike load and save, paging state is kept because the list is only trimmed locally.
   */
  fun delete(id: Int) {
    // Cancel previous jobs
    job?.cancel()

    job = viewModelScope.launch {
      trackedCoroutineScope(_loader) {
        when (val response = repository.calleVia.favoriteCard.delete(user = user.id, id = id)) {
          is Resource.Success -> {
            _data.value = _data.value!!.filter { it.id != id }
          }
          is Resource.Error -> {
            showError(message = response.message, cause = response.cause)
          }
        }
      }
    }
  }

  /**
   * The card's isSomeEntityPresent flag picks the direction, so the same tap adds or removes; it
   * is ignored while another job runs.
   */
  fun addOrRemove(card: FavoriteCard) {
    job?.let {
      if (it.isActive) {
        return
      }

      it.cancel()
    }

    job = viewModelScope.launch {
      trackedCoroutineScope(_loader) {
        if (card.isSomeEntityPresent) {
          removeFromFavorite(card, model)
        } else {
          addToFavorite(card, model)
        }
      }
    }
  }

  private suspend fun addToFavorite(card: FavoriteCard, model: Any?) {
    // Returns silently, with no request and no message, when the model type is unsupported or its
    // id is null.
    val result: Resource<*> = when {
      model is Place && model.id != null -> {
        repository.calleVia.favoriteCard.addPlace(
          user = user.id,
          id = card.id!!,
          place = model.id!!
        )
      }
      model is Event && model.id != null -> {
        repository.calleVia.favoriteCard.addEvent(
          user = user.id,
          id = card.id!!,
          event = model.id!!
        )
      }
      model is Article && model.id != null -> {
        repository.calleVia.favoriteCard.addArticle(
          user = user.id,
          id = card.id!!,
          article = model.id!!
        )
      }
      model is Track && model.id != null -> {
        repository.calleVia.favoriteCard.addTrack(
          user = user.id,
          id = card.id!!,
          track = model.id!!
        )
      }
      model is Caravan && model.id != null -> {
        repository.calleVia.favoriteCard.addCaravan(
          user = user.id,
          id = card.id!!,
          caravan = model.id!!
        )
      }
      else -> return
    }

    when (result) {
      is Resource.Success<*> -> {
        val data = _data.value?.toMutableList() ?: return
        // The card is found by equality, so if the list was replaced since the tap and the card no
        // longer matches, the list is left unchanged.
        val index = data.indexOf(card).takeIf { it != -1 } ?: return
        val count = card.count

        // Example: a card with count 4 becomes a copy with count 5 and the model's flag set; a
        // null count stays null.
        data[index] = when (model) {
          is Place -> card.copy(count = count?.plus(1), isPlace = true)
          is Event -> card.copy(count = count?.plus(1), isEvent = true)
          is Article -> card.copy(count = count?.plus(1), isArticle = true)
          is Track -> card.copy(count = count?.plus(1), isTrack = true)
          is Caravan -> card.copy(count = count?.plus(1), isCaravan = true)
          else -> card
        }

        // A new list instance is posted so observers receive the change.
        _data.value = data.toList()
      }
      is Resource.Error -> {
        if (result.isConflict) {
          showError(R.string.error_item_already_added)
        } else {
          showError(message = result.message, cause = result.cause)
        }
      }
    }
  }

  private suspend fun removeFromFavorite(card: FavoriteCard, model: Any?) {
    val result: Resource<*> = when {
      model is Place && model.id != null -> {
        repository.calleVia.favoriteCard.removePlace(
          user = user.id,
          id = card.id!!,
          place = model.id!!
        )
      }
      model is Event && model.id != null -> {
        repository.calleVia.favoriteCard.removeEvent(
          user = user.id,
          id = card.id!!,
          event = model.id!!
        )
      }
      model is Article && model.id != null -> {
        repository.calleVia.favoriteCard.removeArticle(
          user = user.id,
          id = card.id!!,
          article = model.id!!
        )
      }
      model is Track && model.id != null -> {
        repository.calleVia.favoriteCard.removeTrack(
          user = user.id,
          id = card.id!!,
          track = model.id!!
        )
      }
      model is Caravan && model.id != null -> {
        repository.calleVia.favoriteCard.removeCaravan(
          user = user.id,
          id = card.id!!,
          caravan = model.id!!
        )
      }
      else -> return
    }

    when (result) {
      is Resource.Success<*> -> {
        val data = _data.value?.toMutableList() ?: return
        val index = data.indexOf(card).takeIf { it != -1 } ?: return
        // The count is reduced by one but never below zero, e.g. 3 becomes 2 and 0 stays 0.
        val count = card.count?.let { (it - 1).coerceAtLeast(0) }

        data[index] = when (model) {
          is Place -> card.copy(count = count, isPlace = false)
          is Event -> card.copy(count = count, isEvent = false)
          is Article -> card.copy(count = count, isArticle = false)
          is Track -> card.copy(count = count, isTrack = false)
          is Caravan -> card.copy(count = count, isCaravan = false)
          else -> card
        }

        _data.value = data.toList()
      }
      is Resource.Error -> {
        // Unlike adding, a conflict here shows the server's message.
        showError(message = result.message, cause = result.cause)
      }
    }
  }

  companion object {
    /**
     * Number of cards requested per page.
     */
    private const val PAGE_SIZE: Int = 100
  }
}
