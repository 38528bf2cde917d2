/*
 * Body of a photostory photo edit. Both fields are nullable with no default, so a caller must pass
 * each one, null included, and sortOrder goes out as sort_order.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * New description and position of a photo in its photostory.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdatePhotostoryPhotoRequest(
    val description: String?,
    @JsonProperty("sort_order") val sortOrder: Int?
) : Serializable {
    companion object {
        private const val serialVersionUID = -8107326445751319021L
    }
}
