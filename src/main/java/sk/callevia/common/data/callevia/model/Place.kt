/*
 * Maps a place from JSON and feeds its teaser card, address lines and links. As a PoiOwner it
 * takes its POI number, sign and mini POIs from the first live entry of pois, and getPoiGameBlocks
 * goes through that same POI. Opening hours are read into OpeningHourData because the declared
 * element type is the OpeningHour interface, which Jackson cannot build on its own; isOpened can
 * then be called on the list. Missing fields stay null, except hasExternalOnlineReservation, which
 * reads as false.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.net.URI
import java.util.Date
import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.enums.Accommodation
import sk.callevia.common.data.callevia.model.enums.Food
import sk.callevia.common.data.callevia.model.enums.Parking
import sk.callevia.common.data.callevia.model.enums.Payment
import sk.callevia.common.data.callevia.model.enums.Season
import sk.callevia.common.data.callevia.model.enums.SuitableFor
import sk.callevia.common.data.callevia.model.enums.Transport
import sk.callevia.common.data.callevia.model.enums.Language as LanguageOption

/**
 * A place to visit. Lists carry only some fields; the detail carries all of them. distance is in
 * meters from the searched position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Place(
    override val id: Int? = null,
    val name: String? = null,
    val perex: String? = null,
    val stars: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val distance: Long? = null,
    val location: String? = null,
    val street: String? = null,
    @JsonProperty("postal_code")
    val postalCode: String? = null,
    val village: Village? = null,
    val area: Area? = null,
    val phone: String? = null,
    val email: String? = null,
    val website: String? = null,
    val facebook: String? = null,
    val rating: Float? = null,
    val votes: Int? = null,
    val ratings: List<Rating>? = null,
    val photo: String? = null,
    val photos: List<TypedPhoto>? = null,
    val blocks: List<Block<BlockParam>>? = null,
    @JsonProperty("created_at")
    val createdAt: Date? = null,
    @JsonProperty("modified_at")
    val modifiedAt: Date? = null,
    val source: Source? = null,
    @JsonProperty("opening_hours")
    @JsonDeserialize(contentAs = OpeningHourData::class)
    val openingHours: List<OpeningHour>? = null,
    val transport: List<Transport>? = null,
    val parking: List<Parking>? = null,
    val payments: List<Payment>? = null,
    val languages: List<LanguageOption>? = null,
    val accommodation: List<Accommodation>? = null,
    val food: List<Food>? = null,
    @JsonProperty("suitable_for")
    val suitableFor: List<SuitableFor>? = null,
    val seasons: List<Season>? = null,
    val tags: List<Tag>? = null,
    val categories: List<Category>? = null,
    @JsonProperty("category_icon")
    val categoryIcon: String? = null,
    override val pois: List<Poi>? = null,
    val events: List<Event>? = null,
    @JsonProperty("tracks_start")
    val tracksStart: List<Track>? = null,
    val photostories: List<Photostory>? = null,
    @JsonProperty("has_external_online_reservation")
    val hasExternalOnlineReservation: Boolean = false,
    @JsonProperty("external_url")
    val externalUrl: String? = null,
) : Model<Int>, PoiOwner {

    // Combines name and stars through nameWithStars; the place's card title and a POI's title at a
    // place use this form.
    val nameWithStars: String?
        get() = nameWithStars(name, stars)

    // A missing id gives 0.
    override val teaserId: Int
        get() = id ?: 0

    // Built by teaserUri from photo and photos, as in Event.
    override val teaserImageUri: URI?
        get() = teaserUri(photo, photos)

    // The title carries the stars, unlike Event's plain name.
    override fun getTeaserTitle(context: Context): String? = nameWithStars

    override fun getTeaserSubtitleStart2(context: Context): String? = village?.name

    // Full-resolution URIs under the "places" image folder.
    fun getFullResPhotoUris(): List<URI> = photos.fullResUris("places")

    // The same address builder that Event uses.
    fun getFullLocation(context: Context): String = addressLine(location, street, postalCode, village)

    /**
     * The village with its district, for example "Terchová, Žilina"; null without a village.
     */
    fun getFullVillage(context: Context): String? =
        village?.name?.let { name -> listOfNotNull(name, village.district?.name).joinToString(", ") }

    // Null while the place has no id.
    fun getPublicUri(context: Context): URI? = id?.let { publicUri(context, "places", it) }

    // Empty when the place has no live POI or its POI has no published blocks.
    fun getPoiGameBlocks(): List<PoiBlock> = poi?.gameBlocks ?: emptyList()

    companion object {
        private const val serialVersionUID = -4318907618069930914L
    }
}
