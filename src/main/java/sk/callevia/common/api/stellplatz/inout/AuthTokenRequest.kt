/*
 * Holds the email and password sent as JSON to get an auth token; Jackson skips unknown JSON
 * properties when reading it.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serial
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthTokenRequest(
    val email: String,
    val password: String
) : Serializable {
    companion object {
        @Serial
        private const val serialVersionUID = -4265245576778130150L
    }
}
