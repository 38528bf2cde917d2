/*
 * A village or town with its coordinates and district, read from JSON with unknown keys ignored.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * A village or town. The region comes nested in the district, as the server sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Village(
    override val id: Int? = null,
    val name: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val district: District? = null,
) : Model<Int> {

    /**
     * Null whenever district or the district's region is null.
     */
    val region: Region?
        get() = district?.region

    companion object {
        private const val serialVersionUID = -1016155372405331519L
    }
}
