/*
 * Holds the tracks filter as a TaggedFilter with only a locality and tags, each replaced through a
 * copy.
 */
package sk.callevia.common.ui.filter

import sk.callevia.common.data.callevia.model.Village

/**
 * Filter of the tracks lists and of the tracks on the map.
 */
data class TracksFilter(
    override val villageId: Int? = null,
    override val villageName: String? = null,
    override val latitude: Double? = null,
    override val longitude: Double? = null,
    override val tagIds: Set<Int> = setOf(),
) : TaggedFilter {

    /**
     * A village sets the id, name and position together; null clears all four.
     */
    override fun withVillage(village: Village?) =
        copy(villageId = village?.id, villageName = village?.name, latitude = village?.latitude, longitude = village?.longitude)

    /**
     * The locality fields stay as they were.
     */
    override fun withTagIds(tagIds: Set<Int>) = copy(tagIds = tagIds)

    companion object {
        private const val serialVersionUID = 8811750342316540795L
    }
}
