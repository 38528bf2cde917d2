/*
 * Fetches one track's data file while holding a permit from a shared semaphore, sets its colour
 * and adds the result to a shared concurrent queue. On failure it logs the error instead, so a
 * failed track is simply missing from the queue.
 */
package sk.callevia.app.ui.fragment.viewmodel

import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData

internal class LoadTrackCoroutine(private val semaphore: Semaphore,
                                  private val model: MapFragmentViewModel,
                                  private val track: Track,
                                  private val queue: ConcurrentLinkedQueue<MapFragmentViewModel.TrackMapData>) {

    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        // Holding the permit for the whole fetch limits how many loads run at once to the
        // semaphore's permit count.
        semaphore.withPermit {
            // The !! relies on LoadTracksDataCoroutine having already dropped tracks whose
            // fileName is null.
            val result = model.repository.calleVia.track.data(track.fileName!!)
            when (result) {
                is Resource.Success -> {
                    val trackData = TrackData(result.data)
                    trackData.color = track.getParsedColor(model.getApplication())
                    this.queue.add(MapFragmentViewModel.TrackMapData(track, trackData))
                }
                is Resource.Error -> {
                    model.logError(scope.javaClass.simpleName, result.message, result.cause)
                }
            }
        }
    }
}
