/*
 * Body of an e-mail sign-in. Jackson writes email and password under their property names, and
 * both are required.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * E-mail sign-in at users/auth.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SignInRequest(
    val email: String,
    val password: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 7657510823682574082L
    }
}
