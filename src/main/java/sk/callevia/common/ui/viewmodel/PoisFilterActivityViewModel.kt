/*
 * Backs the POIs filter screen: every setter passes a changed copy of the current PoisFilter to
 * change, and a new areas set replaces the old one whole.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.ui.filter.PoisFilter

/**
 * Edits a POIs filter. A kind switched off is set to null, so it no longer narrows the POIs.
 */
class PoisFilterActivityViewModel(
    application: Application,
    defaultFilter: PoisFilter,
    filter: PoisFilter,
) : FilterActivityViewModel<PoisFilter>(application, defaultFilter, filter) {

    fun setSearch(search: String) = change { it.copy(search = search) }

    /**
     * Null clears the locality.
     */
    fun setPosition(village: Village?) = change { it.withVillage(village) }

    fun setAreas(areas: Set<Int>) = change { it.copy(areas = areas) }

    /**
     * setHasMiniPoi(false) stores null, not false; setHasPoiGame below works the same way.
     */
    fun setHasMiniPoi(hasMiniPoi: Boolean) = change { it.copy(hasMiniPoi = if (hasMiniPoi) true else null) }

    fun setHasPoiGame(hasPoiGame: Boolean) = change { it.copy(hasPoiGame = if (hasPoiGame) true else null) }
}
