/*
 * Callback that sends its stored event to the fragment's add-event-to-favorites launcher; each
 * invoke launches again.
 */
package sk.callevia.app.ui.fragment

import sk.callevia.common.data.callevia.model.Event

private class PlaceDetailAddEventToFavoritesAction(
    private val fragment: PlaceDetailFragment,
    private val event: Event
) : () -> Unit {
    override fun invoke() {
        fragment.addEventToFavoritesLauncher.launch(event)
    }
}
