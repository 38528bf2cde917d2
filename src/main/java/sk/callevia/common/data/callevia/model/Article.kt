/*
 * Holds an article as Jackson reads it and serves it as a teaser. The id, image and title feed the
 * TeaserItem members, while created_at and modified_at are mapped from their snake_case names.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.net.URI
import java.util.Date
import java.util.TimeZone
import sk.callevia.common.data.Model
import sk.callevia.common.ui.util.PoiSign
import sk.callevia.common.ui.util.from

/**
 * An article; its text is in the published blocks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Article(
    override val id: Int? = null,
    val name: String? = null,
    val perex: String? = null,
    val authors: List<Author>? = null,
    @JsonProperty("created_at")
    val createdAt: Date? = null,
    @JsonProperty("modified_at")
    val modifiedAt: Date? = null,
    val photo: String? = null,
    val photos: List<TypedPhoto>? = null,
    val blocks: List<Block<BlockParam>>? = null,
    val source: Source? = null,
    val tags: List<Tag>? = null,
    val categories: List<Category>? = null,
    val rating: Float? = null,
    val votes: Int? = null,
    val ratings: List<Rating>? = null,
) : Model<Int>, TeaserItem {

    /**
     * An article without an id reports teaser id 0.
     */
    override val teaserId: Int
        get() = id ?: 0

    override val teaserImageUri: URI?
        get() = teaserUri(photo, photos)

    /**
     * Articles have no pois field, so the teaser shows POI number 0 and the sign built from null.
     */
    override val teaserPoiNumber: Int
        get() = 0

    override val teaserPoiSign: PoiSign
        get() = PoiSign.from(null)

    override fun getTeaserTitle(context: Context): String? = name

    /**
     * Null when the id is missing; otherwise publicUri builds the link with "articles" as the
     * kind.
     */
    fun getPublicUri(context: Context): URI? = id?.let { publicUri(context, "articles", it) }

    companion object {
        /**
         * Java serialization compares this version number when reading a stored Article.
         */
        private const val serialVersionUID = 7812468051963125316L

        /**
         * Article dates are local times in Slovakia.
         */
        val TIME_ZONE: TimeZone = TimeZone.getTimeZone("Europe/Bratislava")
    }
}
