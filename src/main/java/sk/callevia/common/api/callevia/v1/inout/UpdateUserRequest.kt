/*
 * Body of a profile update. The names and e-mail are always written, and nick_name is written even
 * when null. The three password fields carry NON_NULL, so Jackson leaves each one out of the JSON
 * when it is null. A profile change with no password change therefore sends no password keys.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * New profile of the user. The passwords are sent only when set: the current password, the new
 * one and its repeat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateUserRequest(
    @JsonProperty("first_name") val firstName: String,
    @JsonProperty("nick_name") val nickName: String?,
    @JsonProperty("last_name") val lastName: String,
    val email: String,
    @JsonInclude(JsonInclude.Include.NON_NULL) val password: String?,
    @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("password_new") val passwordNew: String?,
    @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("password_verify") val passwordVerify: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = -4242694571734095778L
    }
}
