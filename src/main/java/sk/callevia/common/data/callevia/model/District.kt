/*
 * Holds a district read from JSON. It nests its Region, so a village's district also carries the
 * region above it.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * The district of a village, inside its region.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class District(
    override val id: Int? = null,
    val name: String? = null,
    val region: Region? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 1544926212371405237L
    }
}
