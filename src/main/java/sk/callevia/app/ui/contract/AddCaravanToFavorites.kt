/*
 * Launches the shared favorites flow with a Caravan as input.
 */
package sk.callevia.app.ui.contract

import sk.callevia.common.data.callevia.model.Caravan

class AddCaravanToFavorites : AddToFavorites<Caravan>()
