/*
 * ApiTokenManager builds it from the client id and secret held by CalleViaApi, and Jackson writes
 * them under client_id and client_secret.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Client credentials exchanged for the API token at auth/token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthTokenRequest(
    @JsonProperty("client_id") val clientId: String,
    @JsonProperty("client_secret") val clientSecret: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 8192524635963848950L
    }
}
