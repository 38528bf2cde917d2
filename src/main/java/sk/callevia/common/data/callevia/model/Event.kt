/*
 * Maps an event from the backend JSON and turns it into what its teaser card and detail show. As a
 * PoiOwner it takes its POI number and sign from the pois list, while this class supplies the
 * card's id, image, title and subtitles. The first subtitle line formats startAt and endAt and
 * checks them with the companion's sameDay, always in EventTime.TIME_ZONE so the dates do not move
 * with the device zone. Public links are built from id for the event page and from ticketEventId
 * for the ticket sale.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.net.URI
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.enums.Accommodation
import sk.callevia.common.data.callevia.model.enums.Food
import sk.callevia.common.data.callevia.model.enums.Parking
import sk.callevia.common.data.callevia.model.enums.Payment
import sk.callevia.common.data.callevia.model.enums.SuitableFor
import sk.callevia.common.data.callevia.model.enums.Transport

/**
 * An event. It runs from startAt to endAt and may list single dates in eventTimes. The places are
 * its venues (the exhibitors of an exhibition); ticketEventId links to the ticket sale.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Event(
    override val id: Int? = null,
    val name: String? = null,
    val perex: String? = null,
    @JsonProperty("start_at")
    val startAt: Date? = null,
    @JsonProperty("end_at")
    val endAt: Date? = null,
    @JsonProperty("not_provided_end_time")
    val notProvidedEndTime: Boolean? = null,
    @JsonProperty("event_times")
    val eventTimes: List<EventTime>? = null,
    val admission: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val distance: Long? = null,
    val location: String? = null,
    val street: String? = null,
    @JsonProperty("postal_code")
    val postalCode: String? = null,
    val village: Village? = null,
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
    @JsonProperty("modified_at")
    val modifiedAt: Date? = null,
    val source: Source? = null,
    val transport: List<Transport>? = null,
    val parking: List<Parking>? = null,
    val payments: List<Payment>? = null,
    val accommodation: List<Accommodation>? = null,
    val food: List<Food>? = null,
    @JsonProperty("suitable_for")
    val suitableFor: List<SuitableFor>? = null,
    val tags: List<Tag>? = null,
    val categories: List<Category>? = null,
    @JsonProperty("category_icon")
    val categoryIcon: String? = null,
    override val pois: List<Poi>? = null,
    val places: List<Place>? = null,
    val tracks: List<Track>? = null,
    @JsonProperty("ticket_event_id")
    val ticketEventId: Int? = null,
    @JsonProperty("ticket_purchase_terms")
    val ticketPurchaseTerms: String? = null,
    @JsonProperty("is_exhibition")
    val isExhibition: Boolean? = null,
    @JsonProperty("attendees_count")
    val attendeesCount: Int? = null,
) : Model<Int>, PoiOwner {

    // Full-resolution URIs of the photos, looked up under the "events" image folder.
    val fullResPhotoUris: List<URI>
        get() = photos.fullResUris("events")

    // A missing id gives 0, so the card id is never null.
    override val teaserId: Int
        get() = id ?: 0

    // Built by teaserUri from the main photo and the photo list.
    override val teaserImageUri: URI?
        get() = teaserUri(photo, photos)

    override fun getTeaserTitle(context: Context): String? = name

    /**
     * The dates of the event in EventTime.TIME_ZONE, for example "5/1/24 - 5/3/24"; one date when
     * it ends on the day it starts or has no end, null without a start.
     */
    override fun getTeaserSubtitleStart1(context: Context): String? {
        // Without a start nothing is shown, even when endAt is set.
        val start = startAt ?: return null
        // A new format is made on each call and set to the Slovak zone, so a device in another
        // zone prints the same day; the short date style follows the device locale.
        val format = DateFormat.getDateInstance(DateFormat.SHORT).apply { timeZone = EventTime.TIME_ZONE }
        // A missing end, or one on the start's day, falls back to the start alone. For example, a
        // start at 22:30 UTC and an end at 23:30 UTC in winter are 23:30 and 00:30 of the next day
        // in Bratislava, so two dates are printed.
        val end = endAt?.takeUnless { sameDay(start, it) } ?: return format.format(start)
        return "${format.format(start)} - ${format.format(end)}"
    }

    // The second subtitle line is the village name, null without a village.
    override fun getTeaserSubtitleStart2(context: Context): String? = village?.name

    // Joins location, street, postal code and village through addressLine.
    fun getFullLocation(context: Context): String = addressLine(location, street, postalCode, village)

    // Null while the event has no id.
    fun getPublicUri(context: Context): URI? = id?.let { publicUri(context, "events", it) }

    /**
     * The ticket sale page of the event, null when it sells no tickets.
     */
    fun getTicketPublicUri(context: Context): URI? = ticketEventId?.let { publicUri(context, "tickets", it) }

    companion object {
        private const val serialVersionUID = 6993452003606457796L

        /**
         * True when both instants fall on the same calendar day in EventTime.TIME_ZONE. The year
         * is compared as well because day-of-year numbers repeat every year.
         */
        private fun sameDay(first: Date, second: Date): Boolean {
            // One calendar is reused: setting time recomputes its fields, so the first day is read
            // out before the second instant is set.
            val calendar = Calendar.getInstance(EventTime.TIME_ZONE)
            calendar.time = first
            val year = calendar.get(Calendar.YEAR)
            val day = calendar.get(Calendar.DAY_OF_YEAR)
            calendar.time = second
            return year == calendar.get(Calendar.YEAR) && day == calendar.get(Calendar.DAY_OF_YEAR)
        }
    }
}
