/*
 * Gives places and events one way to pick a POI from their pois list and show it on their cards.
 */
package sk.callevia.common.data.callevia.model

import sk.callevia.common.ui.util.PoiSign
import sk.callevia.common.ui.util.from

/**
 * An entity that may stand at a POI. The POI it shows is its first one that is not deleted; its
 * number and sign are also what its teaser card shows.
 */
interface PoiOwner : TeaserItem {

    /**
     * A POI whose isDeleted is null counts as live: for pois that are deleted, unflagged and live,
     * in that order, the unflagged one is picked.
     */
    val pois: List<Poi>?

    val poi: Poi?
        get() = pois?.firstOrNull { it.isDeleted != true }

    /**
     * The number of the POI, 0 without one.
     */
    val poiId: Int
        get() = poi?.poiId ?: 0

    val poiSign: PoiSign
        get() = PoiSign.from(poi?.color)

    /**
     * Empty without a live POI, so callers need no null check.
     */
    val miniPois: List<PoiMini>
        get() = poi?.poiMinis ?: emptyList()

    override val teaserPoiNumber: Int
        get() = poiId

    override val teaserPoiSign: PoiSign
        get() = poiSign
}
