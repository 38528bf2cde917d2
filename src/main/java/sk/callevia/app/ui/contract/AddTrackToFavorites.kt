/*
 * Launches the shared favorites flow with a Track as input.
 */
package sk.callevia.app.ui.contract

import sk.callevia.common.data.callevia.model.Track

class AddTrackToFavorites : AddToFavorites<Track>()
