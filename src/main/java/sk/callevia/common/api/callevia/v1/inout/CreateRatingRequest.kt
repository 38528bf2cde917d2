/*
 * Only points, locale and session_id are required. Because nulls are dropped, a four-point rating
 * of place 7 with no user or comment is written with just points, locale, session_id and place_id.
 * The entity ids are var, so a caller can build the common part first and set the one id
 * afterwards.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * A rating of one entity: set exactly one of the entity ids. locale is a language tag such as sk-SK
 * and sessionId the rating session. Null fields are left out of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CreateRatingRequest(
    val points: Int,
    val locale: String,
    @JsonProperty("session_id") val sessionId: String,
    @JsonProperty("user_id") val userId: Int? = null,
    val comment: String? = null,
    @JsonProperty("article_id") var articleId: Int? = null,
    @JsonProperty("caravan_id") var caravanId: Int? = null,
    @JsonProperty("event_id") var eventId: Int? = null,
    @JsonProperty("photo_story_id") var photoStoryId: Int? = null,
    @JsonProperty("place_id") var placeId: Int? = null,
    @JsonProperty("track_id") var trackId: Int? = null,
    @JsonProperty("village_id") var villageId: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -682281428656655639L
    }
}
