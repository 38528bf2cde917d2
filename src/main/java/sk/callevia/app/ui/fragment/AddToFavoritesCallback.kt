/*
 * Zero-argument callback that starts the fragment's add-to-favorites launcher with the event
 * captured when the callback was built.
 */
package sk.callevia.app.ui.fragment

import sk.callevia.common.data.callevia.model.Event

internal class AddToFavoritesCallback(private val fragment: EventDetailFragment, private val event: Event):
    Function0<Unit> {
    override fun invoke() {
        fragment.addEventToFavoritesLauncher.launch(event)
    }
}
