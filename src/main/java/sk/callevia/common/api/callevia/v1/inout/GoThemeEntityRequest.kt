/*
 * Immutable filter of a GO theme query. Every field defaults to null, so a caller names only the
 * village, coordinates, radius or ordering it wants, and copy gives variants.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Location and order of the events, places or tracks of a GO theme. Fields left null are not sent.
 * A location of 0.0, 0.0 counts as unknown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GoThemeEntityRequest(
    val villageId: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val radius: Int? = null,
    val orderBy: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -3559634114093024017L
    }
}
