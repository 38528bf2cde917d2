/*
 * Opens the photostories filter screen with the generic request and returns the confirmed
 * PhotostoriesFilter, or null.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.PhotostoriesFilterActivity
import sk.callevia.common.ui.filter.PhotostoriesFilter

class ChangePhotostoriesFilter :
    ChangeFilter<PhotostoriesFilterActivity, ChangeFilter.Request<PhotostoriesFilter>, PhotostoriesFilter>(
        PhotostoriesFilterActivity::class.java
    )
