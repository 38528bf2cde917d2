/*
 * Ties the shared filter contract to CaravansMapFilterActivity, with a CaravansFilter request
 * going in and a CaravansFilter coming back.
 */
package sk.callevia.app.ui.contract

import sk.callevia.app.ui.CaravansMapFilterActivity
import sk.callevia.common.ui.contract.ChangeFilter
import sk.callevia.common.ui.filter.CaravansFilter

class ChangeCaravansMapFilter : ChangeFilter<CaravansMapFilterActivity, ChangeFilter.Request<CaravansFilter>, CaravansFilter>(
    CaravansMapFilterActivity::class.java
)
