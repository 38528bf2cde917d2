/*
 * Backs the photostories filter screen. userId is read once when the view model is built, so a
 * sign-in while the screen is open is not seen; with nobody signed in, setOnlyMine(true) stores 0
 * as the user.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.ui.filter.PhotostoriesFilter

class PhotostoriesFilterActivityViewModel(
    application: Application,
    defaultFilter: PhotostoriesFilter,
    filter: PhotostoriesFilter,
) : FilterActivityViewModel<PhotostoriesFilter>(application, defaultFilter, filter) {

    /**
     * The signed-in user; 0 when nobody is signed in.
     */
    val userId: Int = CommonPreferences.getAppUserId(application)

    /**
     * True keeps only the photostories of the signed-in user.
     */
    fun setOnlyMine(onlyMine: Boolean) = change { it.copy(userId = if (onlyMine) userId else null) }
}
