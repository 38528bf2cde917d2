/*
 * Callback that sends its stored place to the fragment's add-place-to-favorites launcher; each
 * invoke launches again.
 */
package sk.callevia.app.ui.fragment

import sk.callevia.common.data.callevia.model.Place

private class PlaceDetailAddPlaceToFavoritesAction(
    private val fragment: PlaceDetailFragment,
    private val place: Place
) : () -> Unit {
    override fun invoke() {
        fragment.addPlaceToFavoritesLauncher.launch(place)
    }
}
