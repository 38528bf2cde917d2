/*
 * Holds the events filter as a TaggedFilter, so shared locality and tag screens can edit it
 * through withVillage and withTagIds without knowing its type. Both return copies and leave
 * categoryIds as they were.
 */
package sk.callevia.common.ui.filter

import sk.callevia.common.data.callevia.model.Village

/**
 * Filter of the events lists and of the events on the map. categoryIds are set by the screen that
 * opens the list and kept when the user changes the filter.
 */
data class EventsFilter(
    override val villageId: Int? = null,
    override val villageName: String? = null,
    override val latitude: Double? = null,
    override val longitude: Double? = null,
    val categoryIds: Set<Int> = setOf(),
    override val tagIds: Set<Int> = setOf(),
) : TaggedFilter {

    /**
     * A village sets the id, name and position together; null clears all four.
     */
    override fun withVillage(village: Village?) =
        copy(villageId = village?.id, villageName = village?.name, latitude = village?.latitude, longitude = village?.longitude)

    override fun withTagIds(tagIds: Set<Int>) = copy(tagIds = tagIds)

    companion object {
        private const val serialVersionUID = -4193606829581187201L
    }
}
