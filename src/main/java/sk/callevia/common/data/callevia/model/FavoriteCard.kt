/*
 * Holds a favourites card from JSON, with its name and item count. The five entity flags are
 * nullable, and isSomeEntityPresent counts only an explicit true. For example, isEvent true with
 * the rest null gives true, while a card listed without any flags reads as not holding the entity.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

/**
 * A user's list of favourites with the number of its items. When cards are listed for one entity,
 * the flags tell whether the card holds it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FavoriteCard(
    override val id: Int? = null,
    val name: String? = null,
    val count: Int? = null,
    @JsonProperty("is_place")
    val isPlace: Boolean? = null,
    @JsonProperty("is_event")
    val isEvent: Boolean? = null,
    @JsonProperty("is_article")
    val isArticle: Boolean? = null,
    @JsonProperty("is_track")
    val isTrack: Boolean? = null,
    @JsonProperty("is_caravan")
    val isCaravan: Boolean? = null,
) : Model<Int> {

    /**
     * True when the card holds the entity it was listed for.
     */
    val isSomeEntityPresent: Boolean
        get() = isPlace == true || isEvent == true || isArticle == true || isTrack == true || isCaravan == true

    companion object {
        private const val serialVersionUID = -2134887407386001386L
    }
}
