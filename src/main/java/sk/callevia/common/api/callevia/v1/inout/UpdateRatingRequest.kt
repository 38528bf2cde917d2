/*
 * Body of a rating edit. points and userId are required, and userId is written as user_id; comment
 * may be null.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * New points and comment of the user's rating.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateRatingRequest(
    val points: Int,
    val comment: String?,
    @JsonProperty("user_id") val userId: Int
) : Serializable {
    companion object {
        private const val serialVersionUID = -6772373244076496810L
    }
}
