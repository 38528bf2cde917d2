/*
 * Opens the locality filter screen for events and returns the confirmed EventsFilter, or null when
 * the user does not confirm.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.LocalityFilterActivity
import sk.callevia.common.ui.filter.EventsFilter

class ChangeEventsFilter : ChangeFilter<LocalityFilterActivity, ChangeEventsFilter.Request, EventsFilter>(
    LocalityFilterActivity::class.java
) {
    /**
     * Adds no fields; it only fixes the filter type to EventsFilter.
     */
    class Request(
        defaultValue: EventsFilter,
        currentValue: EventsFilter?,
        isPositionEnabled: Boolean = true,
    ) : ChangeFilter.Request<EventsFilter>(defaultValue, currentValue, isPositionEnabled) {
        companion object {
            private const val serialVersionUID = -6012493725416392457L
        }
    }
}
