/*
 * Loads the data file of each track that has a file name through the repository and pairs it with
 * the track and a color from the track's parsed value. The pairs are published once, as a LiveData
 * set, after every load has finished. Loading starts in init and runs in the view model scope with
 * at most three loads at once. A failed load goes to showError and its track is left out. The
 * selected map item is kept apart and is set directly by the caller.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.ui.util.TrackMapItem
import sk.callevia.common.ui.viewmodel.BaseViewModel

class TracksMapFragmentViewModel(application: Application, val tracks: List<Track>) : BaseViewModel(application) {
  private val _mapData = MutableLiveData(emptySet<TrackMapData>())
  val mapData: LiveData<Set<TrackMapData>>
    get() = _mapData

  private val _selectedMapItem = MutableLiveData<TrackMapItem>()
  val selectedMapItem: LiveData<TrackMapItem>
    get() = _selectedMapItem

  /**
   * Passing null clears the selection.
   */
  fun setSelectedMapItem(item: TrackMapItem?) {
    _selectedMapItem.value = item
  }

  private var job: Job? = null

  init {
    loadTracksData(tracks)
  }

  private fun loadTracksData(tracks: List<Track>) {
    // Cancelling the earlier job keeps an older load from publishing over the result of a newer
    // one.
    job?.cancel()
    job = viewModelScope.launch {
      // Child coroutines append results while other loads are still running, so the results go
      // into a concurrent queue.
      val results = ConcurrentLinkedQueue<TrackMapData>()
      // Limits the number of track files loaded at the same time
      val semaphore = Semaphore(3)
      // coroutineScope suspends until every child launch has finished, so the set below is
      // published only once all tracks are done.
      coroutineScope {
        tracks
          .filter { track -> track.fileName != null }
          .forEach { track ->
            launch {
              semaphore.withPermit {
                when (val resource =
                  repository.calleVia.track.data(track.fileName!!)) {
                  is Resource.Success -> {
                    val data = TrackData(resource.data)
                    data.color = track.getParsedColor(getApplication<Application>())
                    results += TrackMapData(track, data)
                  }

                  is Resource.Error -> showError(message = resource.message, cause = resource.cause)
                }
              }
            }
          }
      }
      // If no track has a file name, an empty set is published.
      _mapData.value = results.toSet()
    }
  }

  data class TrackMapData(val track: Track, val trackData: TrackData) : Serializable {
    companion object {
      private const val serialVersionUID: Long = -4987877146970166053
    }
  }
}
