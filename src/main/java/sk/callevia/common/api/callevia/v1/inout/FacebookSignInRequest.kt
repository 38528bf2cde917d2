/*
 * Body of a Facebook sign-in call. Jackson writes fbId and fbToken under the fb_id and fb_token
 * keys, and skips unknown keys when it reads one back.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Sign-in with a Facebook account at users/auth/facebook.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FacebookSignInRequest(
    @JsonProperty("fb_id") val fbId: String,
    @JsonProperty("fb_token") val fbToken: String
) : Serializable {
    companion object {
        private const val serialVersionUID = -1239832424290050520L
    }
}
