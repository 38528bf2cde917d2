/*
 * Starts one child coroutine per track that has a file name. Each child loads its track through
 * LoadTrackCoroutine into the shared queue, and the shared semaphore bounds how many run at once.
 */
package sk.callevia.app.ui.fragment.viewmodel

import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import sk.callevia.common.data.callevia.model.Track

internal class LoadTracksDataCoroutine(private val tracks: List<Track>,
                                       private val semaphore: Semaphore,
                                       private val model: MapFragmentViewModel,
                                       private val queue: ConcurrentLinkedQueue<MapFragmentViewModel.TrackMapData>) {

    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        tracks.asSequence().filter { it.fileName != null }.forEach {
            // invoke returns once the launches are made, without waiting for any load to finish.
            // Results therefore enter the queue in completion order, not list order.
            scope.launch {
                LoadTrackCoroutine(semaphore, model, it, queue)(this)
            }
        }
    }
}
