/*
 * Opens the POIs filter screen and returns the confirmed PoisFilter, or null.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.PoisFilterActivity
import sk.callevia.common.ui.filter.PoisFilter

class ChangePoisFilter : ChangeFilter<PoisFilterActivity, ChangeFilter.Request<PoisFilter>, PoisFilter>(
    PoisFilterActivity::class.java
)
