/*
 * Body of a Google sign-in call. Jackson writes googleId and googleToken under the google_id and
 * google_token keys, and skips unknown keys when it reads one back.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Sign-in with a Google account at users/auth/google.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GoogleSignInRequest(
    @JsonProperty("google_id") val googleId: String,
    @JsonProperty("google_token") val googleToken: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 6808111212080192185L
    }
}
