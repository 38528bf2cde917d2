/*
 * Holds a region's id, short name and full name from JSON, binding the full_name key to fullName
 * and skipping other keys; all fields default to null.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class Region(
    override val id: Int? = null,
    val name: String? = null,
    @JsonProperty("full_name")
    val fullName: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 7577776970847947208L
    }
}
