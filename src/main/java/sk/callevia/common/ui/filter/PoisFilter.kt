/*
 * Holds the POIs list filter as a LocalityFilter but not a TaggedFilter, so the shared interface
 * only changes its locality. Search, areas and the two flags are set through copy.
 */
package sk.callevia.common.ui.filter

import sk.callevia.common.data.callevia.model.Village

/**
 * Filter of the POIs list. hasMiniPoi keeps the POIs to play (with mini-POIs), hasPoiGame those
 * for education (with a knowledge game); null does not narrow by them.
 */
data class PoisFilter(
    override val villageId: Int? = null,
    override val villageName: String? = null,
    override val latitude: Double? = null,
    override val longitude: Double? = null,
    val search: String = "",
    val areas: Set<Int> = setOf(),
    val hasMiniPoi: Boolean? = null,
    val hasPoiGame: Boolean? = null,
) : LocalityFilter {

    /**
     * A village sets the id, name and position together; null clears all four.
     */
    override fun withVillage(village: Village?) =
        copy(villageId = village?.id, villageName = village?.name, latitude = village?.latitude, longitude = village?.longitude)

    companion object {
        private const val serialVersionUID = 5251367290566290129L
    }
}
