/*
 * Maps a photostory from JSON and serves as a TeaserItem directly, with no POI behind it. Its card
 * image comes from photo or the pages, and its public link from id.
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
 * A story told in photos by a user (or, without a user, by authorName), optionally at a place.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Photostory(
    override val id: Int? = null,
    val name: String? = null,
    @JsonProperty("created_at")
    val createdAt: Date? = null,
    val place: Place? = null,
    val user: User? = null,
    @JsonProperty("author_name")
    val authorName: String? = null,
    val photo: String? = null,
    val photos: List<PhotostoryPhoto>? = null,
    val rating: Float? = null,
    val votes: Int? = null,
    val ratings: List<Rating>? = null,
) : Model<Int>, TeaserItem {

    /**
     * A missing id gives 0.
     */
    override val teaserId: Int
        get() = id ?: 0

    /**
     * The main photo comes first. Otherwise the first page whose intro has a path gives the image,
     * and null when none does.
     */
    override val teaserImageUri: URI?
        get() = photo?.let { staticUri(it) } ?: photos?.firstNotNullOfOrNull { it.intro?.uri }

    /**
     * A photostory has no POI, so the card shows number 0 and the sign made from no colour.
     */
    override val teaserPoiNumber: Int
        get() = 0

    override val teaserPoiSign: PoiSign
        get() = PoiSign.from(null)

    override fun getTeaserTitle(context: Context): String? = name

    /**
     * Null while the story has no id.
     */
    fun getPublicUri(context: Context): URI? = id?.let { publicUri(context, "photo-stories", it) }

    companion object {
        private const val serialVersionUID = -3843196305788813154L

        /**
         * Photostory dates are local times in Slovakia.
         */
        val TIME_ZONE: TimeZone = TimeZone.getTimeZone("Europe/Bratislava")
    }
}
