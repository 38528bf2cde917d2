/*
 * Backs the caravan places filter screen: every setter builds a changed copy of the current
 * CaravansFilter and hands it to change, so observers of filter always get a new object, and reset
 * brings back the default given at construction.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.ui.filter.CaravansFilter

/**
 * Edits a caravan places filter. A kind switched off is set to null, so it no longer narrows the
 * places, rather than to false, which would keep only the places of other kinds.
 */
open class CaravansFilterActivityViewModel(
    application: Application,
    defaultFilter: CaravansFilter,
    filter: CaravansFilter,
) : FilterActivityViewModel<CaravansFilter>(application, defaultFilter, filter) {

    fun setSearch(search: String) = change { it.copy(search = search) }

    /**
     * Null clears the locality.
     */
    fun setPosition(village: Village?) = change { it.withVillage(village) }

    /**
     * Replaces the whole set of area ids rather than merging it with the previous one;
     * setLanguages does the same for languages.
     */
    fun setAreas(areas: Set<Int>) = change { it.copy(areas = areas) }

    fun setLanguages(languages: Set<Int>) = change { it.copy(languages = languages) }

    /**
     * setIsCamping(true) stores true and setIsCamping(false) stores null; the four setters below
     * follow the same rule.
     */
    fun setIsCamping(isCamping: Boolean) = change { it.copy(isCamping = isCamping.orNull()) }

    fun setIsStellplatz(isStellplatz: Boolean) = change { it.copy(isStellplatz = isStellplatz.orNull()) }

    fun setIsService(isService: Boolean) = change { it.copy(isService = isService.orNull()) }

    fun setIsShop(isShop: Boolean) = change { it.copy(isShop = isShop.orNull()) }

    fun setIsRental(isRental: Boolean) = change { it.copy(isRental = isRental.orNull()) }
}

/**
 * True stays true, false becomes null.
 */
private fun Boolean.orNull(): Boolean? = if (this) true else null
