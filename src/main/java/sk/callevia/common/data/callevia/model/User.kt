/*
 * Holds a user account read from the backend's snake-case JSON and derives display values from it.
 * The display name goes through Rating.ReactionUser so it matches the name shown on ratings, the
 * photo file name is resolved as users/<name> under the static image folder, and isValid requires
 * an id and a non-blank email before a user is kept signed in.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.net.URI
import sk.callevia.common.data.Model

/**
 * A user account as the backend returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class User(
    override val id: Int? = null,
    val email: String? = null,
    @JsonProperty("first_name")
    val firstName: String? = null,
    @JsonProperty("last_name")
    val lastName: String? = null,
    @JsonProperty("nick_name")
    val nickName: String? = null,
    val roles: List<Role>? = null,
    @JsonProperty("photo_file_name")
    val photoFileName: String? = null,
    val credit: Int? = null,
    @JsonProperty("discount_card_id")
    val discountCardId: String? = null,
    @JsonProperty("social_only_login")
    val socialOnlyLogin: Boolean? = null,
) : Model<Int> {

    /**
     * The name as a rating shows it, for example "Ján Jano N.".
     */
    val fullNameWithNickName: String?
        get() = Rating.ReactionUser(firstName = firstName, lastName = lastName, nickName = nickName)
            .getFullNameWithNickName()

    /**
     * The profile photo, or null when the user has none.
     */
    val photoUri: URI?
        get() = photoFileName?.let { staticImageUri("users/$it") }

    /**
     * A user can be kept signed in only with an id and an email.
     */
    fun isValid(): Boolean = id != null && !email.isNullOrBlank()

    /**
     * Each role is read as an object whose name alone is kept; other keys in it are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Role(
        val name: String? = null,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -5558186812327963442L
        }
    }

    companion object {
        private const val serialVersionUID = -1911063656633575213L
    }
}
