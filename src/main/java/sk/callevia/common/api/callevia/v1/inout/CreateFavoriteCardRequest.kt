/*
 * Written as user_id plus name; name has no annotation, so the Kotlin property name is its key,
 * and both fields are required.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * A new favourite card of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateFavoriteCardRequest(
    @JsonProperty("user_id") val userId: Int,
    val name: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 6174470557039367097L
    }
}
