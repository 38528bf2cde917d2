/*
 * Rating holds one rating record that Jackson reads from JSON, mapping snake_case keys to
 * properties and ignoring any keys it does not know. Every field is optional and defaults to null.
 * The photo URI lists are built once, when the object is constructed, from whatever photos
 * arrived. The nested Entity and ReactionUser types are Serializable so they can travel with the
 * rating.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.net.URI
import java.util.Date
import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class Rating(

        override val id: Int? = null,

        @JsonProperty(value = "article_id") val articleId: Int? = null,
        @JsonProperty(value = "caravan_id") val caravanId: Int? = null,
        @JsonProperty(value = "event_id") val eventId: Int? = null,
        @JsonProperty(value = "photo_story_id") val photoStoryId: Int? = null,
        @JsonProperty(value = "place_id") val placeId: Int? = null,
        @JsonProperty(value = "tip_id") val tipId: Int? = null,
        @JsonProperty(value = "track_id") val trackId: Int? = null,
        @JsonProperty(value = "village_id") val villageId: Int? = null,
        @JsonProperty(value = "session_id") val sessionId: String? = null,
        @JsonProperty(value = "user_id") val userId: Int? = null,

        val points: Int? = null,
        val comment: String? = null,
        val locale: String? = null,
        val source: String? = null,

        @JsonProperty(value = "created_at") val createdAt: Date? = null,
        @JsonProperty(value = "modified_at") val modifiedAt: Date? = null,

        val entity: Entity? = null,
        val photos: List<TypedPhoto>? = null,
        val user: User? = null,
        @JsonProperty(value = "reaction_comment") val reactionComment: String? = null,
        @JsonProperty(value = "reaction_user") val reactionUser: ReactionUser? = null

) : Model<Int> {

    /**
     * Computed once at construction and never updated, because the class is immutable. A null
     * photos list gives an empty list, and photos with no teaser or teaser URI are skipped.
     */
    val teaserPhotoUris: List<URI> = photos?.mapNotNull { it.teaser?.uri } ?: emptyList()
    /**
     * Photos with no gallery, or whose getFullResUri("ratings") call returns null, are dropped, so
     * this list can be shorter than photos.
     */
    val fullResPhotoUris: List<URI> = photos?.mapNotNull { it.gallery?.getFullResUri("ratings") } ?: emptyList()

    companion object {
        private const val serialVersionUID = 4940976897434296525L
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Entity(
            val id: Int? = null,
            val points: Int? = null,
            val votes: Int? = null,
            val rating: Float? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -9192372682382813697L
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ReactionUser(
            val id: Int? = null,
            @JsonProperty(value = "first_name") val firstName: String? = null,
            @JsonProperty(value = "last_name") val lastName: String? = null,
            @JsonProperty(value = "nick_name") val nickName: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 2002320855938316849L
        }

        /**
         * Blank parts are skipped and the last name becomes an initial with a period. For example,
         * "Ann", "Bo" and "Smith" give "Ann Bo S.", and if every part is null or blank the result
         * is "".
         */
        fun getFullNameWithNickName(): String = mutableListOf<String>().let {
            firstName?.takeIf { name -> name.isNotBlank() }?.let(it::add)
            nickName?.takeIf { name -> name.isNotBlank() }?.let(it::add)
            lastName?.takeIf { name -> name.isNotBlank() }?.let { name -> it.add("${name.first()}.") }
            it.joinToString(separator = " ")
        }
    }
}
