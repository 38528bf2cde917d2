/*
 * Callback that, on each call, launches the fragment's addCaravanToFavoritesLauncher with the
 * caravan captured at construction.
 */
package sk.callevia.app.ui.fragment

import sk.callevia.common.data.callevia.model.Caravan

internal class AddToFavoritesAction(
    private val fragment: CaravanDetailFragment,
    private val caravan: Caravan
) : () -> Unit {

    override fun invoke() {
        fragment.addCaravanToFavoritesLauncher.launch(caravan)
    }
}
