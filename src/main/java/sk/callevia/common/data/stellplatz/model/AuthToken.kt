/*
 * Holds the token string of the login answer, null when the answer has none; unknown JSON fields
 * are skipped on reading.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * The token the Stellplatz login returns; it is sent as the bearer token of later requests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthToken(
    val token: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -4107618473317394263L
    }
}
