/*
 * Models a cycling track read from snake-case JSON and derives what its card and detail screen
 * show. Both nested enums write their lowercase value through JsonValue and read it back through
 * fromString, which turns unknown strings into null instead of failing. As a TeaserItem the track
 * supplies its id, image, name and a start–end subtitle; as a PoiOwner it exposes pois.
 * getParsedColor and getDetailBadges turn colorHex, color, difficulty and bikes into the coloured
 * badges of the detail view.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import java.net.URI
import java.util.Date
import sk.callevia.common.R
import sk.callevia.common.data.Model
import sk.callevia.common.ui.widget.Badge

/**
 * A cycling track, length in kilometers. Its route is the file fileName; it runs from placeStart
 * to placeEnd past placesOnTrack, and places are sights near it. color is the trail marking,
 * colorHex the exact colour to draw.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Track(
    override val id: Int? = null,
    val name: String? = null,
    val perex: String? = null,
    val length: Float? = null,
    val rating: Float? = null,
    val votes: Int? = null,
    val ratings: List<Rating>? = null,
    val distance: Long? = null,
    val photo: String? = null,
    val photos: List<TypedPhoto>? = null,
    @JsonProperty("created_at")
    val createdAt: Date? = null,
    val difficulty: Difficulty? = null,
    val color: String? = null,
    @JsonProperty("color_hex")
    val colorHex: String? = null,
    @JsonProperty("bike")
    val bikes: List<Bike?>? = null,
    @JsonProperty("file_name")
    val fileName: String? = null,
    @JsonProperty("start_locality")
    val startLocality: String? = null,
    @JsonProperty("end_locality")
    val endLocality: String? = null,
    @JsonProperty("place_start")
    val placeStart: Place? = null,
    @JsonProperty("place_end")
    val placeEnd: Place? = null,
    val places: List<Place>? = null,
    @JsonProperty("places_on_track")
    val placesOnTrack: List<Place>? = null,
    @JsonProperty("weather_latitude")
    val weatherLatitude: Double? = null,
    @JsonProperty("weather_longitude")
    val weatherLongitude: Double? = null,
    override val pois: List<Poi>? = null,
) : Model<Int>, PoiOwner {

    /**
     * How demanding the track is: recreational, sport or expert.
     */
    enum class Difficulty(@get:JsonValue val value: String) {
        REKREA("rekrea"),
        SPORT("sport"),
        EXPERT("expert");

        /**
         * Matching is exact and case-sensitive, so "sport" gives SPORT but "Sport" gives null.
         */
        companion object {
            /**
             * Unknown values give null.
             */
            @JvmStatic
            @JsonCreator
            fun fromString(value: String) = values().firstOrNull { it.value == value }
        }
    }

    /**
     * A kind of bike the track suits; value is also the filter value of the tracks query.
     */
    enum class Bike(@get:JsonValue val value: String) {
        CITY("city"),
        CROSS("cross"),
        MTB("mtb");

        /**
         * Because an unknown bike kind becomes null rather than an error, bikes is a list of
         * nullable entries.
         */
        companion object {
            /**
             * Unknown values give null, which callers skip.
             */
            @JvmStatic
            @JsonCreator
            fun fromString(value: String) = values().firstOrNull { it.value == value }
        }
    }

    override val teaserId: Int
        get() = id ?: 0

    /**
     * An explicit photo path wins over the photos list; with neither the card shows its fallback.
     */
    override val teaserImageUri: URI?
        get() = teaserUri(photo, photos)

    override fun getTeaserTitle(context: Context): String? = name

    /**
     * "start - end" when both localities are named, else null.
     */
    override fun getTeaserSubtitleStart2(context: Context): String? =
        if (startLocality.isNullOrBlank() || endLocality.isNullOrBlank()) null
        else context.getString(R.string.label_start_end_locality, startLocality, endLocality)

    /**
     * Gallery images resolved under the "tracks" folder; empty when photos is null, and photos
     * without a gallery size are left out.
     */
    val fullResPhotoUris: List<URI>
        get() = photos.fullResUris("tracks")

    /**
     * Null for a track without id; otherwise the page path is language/tracks/id on the static
     * host, for example en/tracks/12.
     */
    fun getPublicUri(context: Context): URI? = id?.let { publicUri(context, "tracks", it) }

    /**
     * The colour of the route: colorHex, else the marking colour by name (for example "red"), else
     * blue.
     */
    fun getParsedColor(context: Context): Int =
        listOfNotNull(colorHex, color).firstNotNullOfOrNull { runCatching { Color.parseColor(it) }.getOrNull() }
            ?: ContextCompat.getColor(context, R.color.blue)

    /**
     * Badges of the track card: the route colour with a bike, the difficulty and the bike kinds.
     */
    fun getDetailBadges(context: Context): List<Badge.Content> {
        val badges = mutableListOf<Badge.Content>()
        // The colour badge is left out only when the bike drawable can't be loaded.
        ContextCompat.getDrawable(context, R.drawable.ic_baseline_pedal_bike_24)?.let {
            // Example: colorHex "#zz" fails to parse and color "red" parses, so the badge is red;
            // with both unparsable it is R.color.blue.
            badges.add(Badge.DrawableContent(getParsedColor(context), it))
        }
        // A track without difficulty adds no text badge, as the null branch gives no resource.
        val difficultyRes = when (difficulty) {
            Difficulty.REKREA -> R.string.label_recreational_cycling_track
            Difficulty.SPORT -> R.string.label_sport_cycling_track
            Difficulty.EXPERT -> R.string.label_expert_cycling_track
            null -> null
        }
        difficultyRes?.let {
            badges.add(Badge.TextContent(ContextCompat.getColor(context, R.color.green), context.getString(it)))
        }
        // Null entries from unknown bike values are dropped; the rest keep the server's order, and
        // a repeated kind gives a repeated badge.
        bikes?.filterNotNull()?.forEach { bike ->
            val bikeRes = when (bike) {
                Bike.CITY -> R.string.label_road_bike
                Bike.CROSS -> R.string.label_cross_bike
                Bike.MTB -> R.string.label_mtb
            }
            badges.add(Badge.TextContent(ContextCompat.getColor(context, R.color.blue), context.getString(bikeRes)))
        }
        // Never null; it holds at most one colour badge, one difficulty badge and one badge per
        // bike entry.
        return badges
    }

    companion object {
        private const val serialVersionUID = -7409958051779484520L
    }
}
