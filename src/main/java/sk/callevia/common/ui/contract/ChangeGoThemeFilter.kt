/*
 * Opens the locality filter screen for a GO theme and returns the confirmed GoThemeFilter.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.LocalityFilterActivity
import sk.callevia.common.ui.filter.GoThemeFilter

class ChangeGoThemeFilter : ChangeFilter<LocalityFilterActivity, ChangeFilter.Request<GoThemeFilter>, GoThemeFilter>(
    LocalityFilterActivity::class.java
)
