/*
 * Body of a favourite card rename. The required userId is written as user_id, and the required
 * name goes under its own property name.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * The new name of a favourite card of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateFavoriteCardRequest(
    @JsonProperty("user_id") val userId: Int,
    val name: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 3207873827899663800L
    }
}
