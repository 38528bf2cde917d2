/*
 * Body of a device token update. token is written under fcm_token and may be null, and locale is
 * always present. userId, written as user_id, defaults to null.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * New push token and language of this device's mobile token. A null token clears it, as at
 * logout; userId links the token to a user, and null unlinks it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateMobileTokenRequest(
    @JsonProperty("fcm_token") val token: String?,
    val locale: String,
    @JsonProperty("user_id") val userId: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -1127391318323548846L
    }
}
