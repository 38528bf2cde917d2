/*
 * Written by Jackson as user_id, favorite_card_id and event_id; being a data class, two requests
 * with the same three ids are equal.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Puts the event on a favourite card of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddEventToFavoriteCardRequest(
    @JsonProperty("user_id") val userId: Int,
    @JsonProperty("favorite_card_id") val favoriteCardId: Int,
    @JsonProperty("event_id") val eventId: Int
) : Serializable {
    companion object {
        /**
         * Declared serialization id, checked when instances are deserialized.
         */
        private const val serialVersionUID = 1615702154237224517L
    }
}
