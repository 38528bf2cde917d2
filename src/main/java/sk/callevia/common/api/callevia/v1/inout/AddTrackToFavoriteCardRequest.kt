/*
 * Written with the keys user_id, favorite_card_id and track_id; for example, user 5, card 2 and
 * track 9 give the three int fields 5, 2 and 9.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Puts the track on a favourite card of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddTrackToFavoriteCardRequest(
    @JsonProperty("user_id") val userId: Int,
    @JsonProperty("favorite_card_id") val favoriteCardId: Int,
    @JsonProperty("track_id") val trackId: Int
) : Serializable {
    companion object {
        private const val serialVersionUID = -213895949886298187L
    }
}
