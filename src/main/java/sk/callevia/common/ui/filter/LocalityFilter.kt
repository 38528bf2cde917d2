/*
 * Declares the locality and tag members that the filter data classes share, so one screen can read
 * and replace them without knowing the concrete filter; each change returns a new filter.
 */
package sk.callevia.common.ui.filter

import java.io.Serializable
import sk.callevia.common.data.callevia.model.Village

/**
 * A filter narrowed to a village, or to a position when no village is known. A villageId of 0 or
 * null and a position of 0.0, 0.0 or null mean no narrowing.
 */
interface LocalityFilter : Serializable {
    val villageId: Int?
    val villageName: String?
    val latitude: Double?
    val longitude: Double?

    /**
     * The same filter narrowed to [village]; null clears the locality.
     */
    fun withVillage(village: Village?): LocalityFilter
}

/**
 * A locality filter that also keeps the ids of the tags the items must have.
 */
interface TaggedFilter : LocalityFilter {
    val tagIds: Set<Int>

    /**
     * Returns a copy with the tags replaced.
     */
    fun withTagIds(tagIds: Set<Int>): TaggedFilter
}
