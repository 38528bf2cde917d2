/*
 * Same shape as the Facebook sign-up, with google_id and google_token in place of the fb_ keys.
 * All five fields are required, and email keeps its plain name.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * A new user signed up with a Google account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateGoogleUserRequest(
    @JsonProperty("first_name") val firstName: String,
    @JsonProperty("last_name") val lastName: String,
    val email: String,
    @JsonProperty("google_id") val googleId: String,
    @JsonProperty("google_token") val googleToken: String
) : Serializable {
    companion object {
        private const val serialVersionUID = -8238605281253351983L
    }
}
