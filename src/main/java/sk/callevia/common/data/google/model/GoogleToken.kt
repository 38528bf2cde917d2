/*
 * Reads access_token from the token exchange answer into accessToken, null when the answer lacks
 * it; every other field of the answer is ignored.
 */
package sk.callevia.common.data.google.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Answer of the Google token exchange; only the access token is used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GoogleToken(
    @JsonProperty("access_token") val accessToken: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 2613894517069312848L
    }
}
