/*
 * Jackson writes it with the keys user_id, favorite_card_id and article_id, all required ints;
 * unknown keys are dropped if it is read back.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Puts the article on a favourite card of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddArticleToFavoriteCardRequest(
    @JsonProperty("user_id") val userId: Int,
    @JsonProperty("favorite_card_id") val favoriteCardId: Int,
    @JsonProperty("article_id") val articleId: Int
) : Serializable {
    companion object {
        /**
         * Fixes the id that Java serialization checks when reading.
         */
        private const val serialVersionUID = 8111652790093843288L
    }
}
