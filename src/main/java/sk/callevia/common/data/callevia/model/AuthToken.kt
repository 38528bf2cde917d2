/*
 * A token response read by Jackson: unknown fields are ignored, and a missing token stays null.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * The device token that auth/token returns for the client id and secret.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthToken(
    val token: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 2690271939911547870L
    }
}
