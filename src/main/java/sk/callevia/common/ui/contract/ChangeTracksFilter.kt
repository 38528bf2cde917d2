/*
 * Opens the locality filter screen for tracks and returns the confirmed TracksFilter, or null when
 * the user does not confirm.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.LocalityFilterActivity
import sk.callevia.common.ui.filter.TracksFilter

class ChangeTracksFilter : ChangeFilter<LocalityFilterActivity, ChangeTracksFilter.Request, TracksFilter>(
    LocalityFilterActivity::class.java
) {
    /**
     * Adds no fields; it only fixes the filter type to TracksFilter.
     */
    class Request(
        defaultValue: TracksFilter,
        currentValue: TracksFilter?,
        isPositionEnabled: Boolean = true,
    ) : ChangeFilter.Request<TracksFilter>(defaultValue, currentValue, isPositionEnabled) {
        companion object {
            private const val serialVersionUID = 1564303972837502386L
        }
    }
}
