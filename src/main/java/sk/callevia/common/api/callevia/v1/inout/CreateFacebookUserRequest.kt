/*
 * Every field is non-null, so all five keys always appear. email has no @JsonProperty and keeps
 * its own name, while the rest use snake_case keys such as fb_id and fb_token.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * A new user signed up with a Facebook account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateFacebookUserRequest(
    @JsonProperty("first_name") val firstName: String,
    @JsonProperty("last_name") val lastName: String,
    val email: String,
    @JsonProperty("fb_id") val fbId: String,
    @JsonProperty("fb_token") val fbToken: String
) : Serializable {
    companion object {
        private const val serialVersionUID = -3662365039133137573L
    }
}
