/*
 * All three ids are non-null ints, so a body such as
 * {"user_id":5,"favorite_card_id":2,"caravan_id":9} is always complete.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Puts the caravan on a favourite card of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddCaravanToFavoriteCardRequest(
    @JsonProperty("user_id") val userId: Int,
    @JsonProperty("favorite_card_id") val favoriteCardId: Int,
    @JsonProperty("caravan_id") val caravanId: Int
) : Serializable {
    companion object {
        /**
         * Pins the id that Java serialization compares on reading.
         */
        private const val serialVersionUID = -3154968955426912355L
    }
}
