/*
 * Carries three required ints under user_id, favorite_card_id and place_id; ignoreUnknown matters
 * only when Jackson reads one back.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Puts the place on a favourite card of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddPlaceToFavoriteCardRequest(
    @JsonProperty("user_id") val userId: Int,
    @JsonProperty("favorite_card_id") val favoriteCardId: Int,
    @JsonProperty("place_id") val placeId: Int
) : Serializable {
    companion object {
        /**
         * An explicit id, so Java serialization does not derive one from the class shape.
         */
        private const val serialVersionUID = -5860280178950727440L
    }
}
