/*
 * Callback that sends its stored track to the fragment's add-track-to-favorites launcher; each
 * invoke launches again.
 */
package sk.callevia.app.ui.fragment

import sk.callevia.common.data.callevia.model.Track

private class PlaceDetailAddTrackToFavoritesAction(
    private val fragment: PlaceDetailFragment,
    private val track: Track
) : () -> Unit {
    override fun invoke() {
        fragment.addTrackToFavoritesLauncher.launch(track)
    }
}
