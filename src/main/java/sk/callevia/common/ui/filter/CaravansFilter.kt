/*
 * Holds the caravan places filter as a serializable value for the filter screen's intent extras;
 * toRequest later maps it to a server request. It is not a LocalityFilter, so its village id is
 * named localityId and withVillage is its own method.
 */
package sk.callevia.common.ui.filter

import java.io.Serializable
import sk.callevia.common.data.callevia.model.Village

/**
 * Filter of the caravan places. Each kind flag set to true keeps that kind; null does not narrow
 * by it. languages and areas hold ids.
 */
data class CaravansFilter(
    val isCamping: Boolean? = null,
    val isStellplatz: Boolean? = null,
    val isShop: Boolean? = null,
    val isRental: Boolean? = null,
    val isService: Boolean? = null,
    val isParking: Boolean? = null,
    val localityId: Int? = null,
    val localityName: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val search: String = "",
    val languages: Set<Int> = setOf(),
    val areas: Set<Int> = setOf(),
) : Serializable {

    /**
     * The same filter narrowed to [village]; null clears the locality.
     */
    fun withVillage(village: Village?) =
        copy(localityId = village?.id, localityName = village?.name, latitude = village?.latitude, longitude = village?.longitude)

    companion object {
        private const val serialVersionUID = 6557092138664590170L
    }
}
