/*
 * Opens the locality filter screen for places and returns the confirmed PlacesFilter, or null when
 * the user does not confirm.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.LocalityFilterActivity
import sk.callevia.common.ui.filter.PlacesFilter

class ChangePlacesFilter : ChangeFilter<LocalityFilterActivity, ChangePlacesFilter.Request, PlacesFilter>(
    LocalityFilterActivity::class.java
) {
    /**
     * Adds no fields; it only fixes the filter type to PlacesFilter.
     */
    class Request(
        defaultValue: PlacesFilter,
        currentValue: PlacesFilter?,
        isPositionEnabled: Boolean = true,
    ) : ChangeFilter.Request<PlacesFilter>(defaultValue, currentValue, isPositionEnabled) {
        companion object {
            private const val serialVersionUID = 2197052810283741011L
        }
    }
}
