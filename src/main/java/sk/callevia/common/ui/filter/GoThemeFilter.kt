/*
 * Holds the GO theme locality with non-null defaults; it is edited through the LocalityFilter
 * interface and turned into a request by toRequest.
 */
package sk.callevia.common.ui.filter

import sk.callevia.common.data.callevia.model.Village

/**
 * Locality of the events, places and tracks of a GO theme. The position is never null: 0.0, 0.0
 * means no position, and the theme's events are then ordered by their start.
 */
data class GoThemeFilter(
    override val villageId: Int = 0,
    override val villageName: String? = null,
    override val latitude: Double = 0.0,
    override val longitude: Double = 0.0,
) : LocalityFilter {

    /**
     * withVillage(null) gives villageId 0 and a position of 0.0, 0.0, which toRequest sends as no
     * narrowing.
     */
    override fun withVillage(village: Village?) = copy(
        villageId = village?.id ?: 0,
        villageName = village?.name,
        latitude = village?.latitude ?: 0.0,
        longitude = village?.longitude ?: 0.0,
    )

    companion object {
        private const val serialVersionUID = -7374297851553384911L
    }
}
