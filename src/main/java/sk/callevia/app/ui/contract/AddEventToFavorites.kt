/*
 * Launches the shared favorites flow with an Event as input.
 */
package sk.callevia.app.ui.contract

import sk.callevia.common.data.callevia.model.Event

class AddEventToFavorites : AddToFavorites<Event>()
