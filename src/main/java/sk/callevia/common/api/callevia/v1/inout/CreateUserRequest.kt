/*
 * nickName is the only nullable field and the class has no NON_NULL rule, so a user without a
 * nickname is sent with "nick_name":null rather than without the key.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * A new user signed up with e-mail and password. host names the portal the account is made on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateUserRequest(
    @JsonProperty("first_name") val firstName: String,
    @JsonProperty("nick_name") val nickName: String?,
    @JsonProperty("last_name") val lastName: String,
    val email: String,
    val password: String,
    val host: String
) : Serializable {
    companion object {
        private const val serialVersionUID = -938128711475813627L
    }
}
