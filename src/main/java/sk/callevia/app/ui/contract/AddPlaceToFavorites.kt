/*
 * Launches the shared favorites flow with a Place as input.
 */
package sk.callevia.app.ui.contract

import sk.callevia.common.data.callevia.model.Place

class AddPlaceToFavorites : AddToFavorites<Place>()
