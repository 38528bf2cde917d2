/*
 * Carries what is sent to register a device: an optional user id, the app name, locale, platform
 * (default "android"), model, brand and the token, which Jackson binds to the JSON key fcm_token.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * JSON keys with no matching property are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateMobileTokenRequest(
    @JsonProperty("user_id")
    val userId: Int? = null,

    @JsonProperty("app_name")
    val appName: String,

    val locale: String,

    val platform: String = "android",

    val model: String,

    val brand: String,

    @JsonProperty("fcm_token")
    val token: String
) : Serializable {
    companion object {
        private const val serialVersionUID = -327764186603430773L
    }
}
