/*
 * Holds a caravan business as Jackson reads it, mapping its snake_case fields, ignoring unknown
 * ones and deserializing each opening hour as OpeningHourData. Every field but isParking is
 * nullable with a null default, so a missing value stays null, while a missing is_parking reads as
 * false. The is_ flags are separate booleans, so more than one kind can be true at once. Prices
 * per day come as main-season and low-season from–to pairs for motor homes, caravans and vans. The
 * display values come from the nameWithStars and addressLine helpers, the teaser members use id,
 * photo and photos, and the public and full-resolution photo links use the "caravans" kind.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.net.URI
import java.util.Date
import sk.callevia.common.data.Model

/**
 * A business for caravanning: a camping, a stellplatz, a shop, a rental, a service or a parking.
 * Prices are in euros; the season dates and arrival times come as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Caravan(
    override val id: Int? = null,
    val name: String? = null,
    val perex: String? = null,
    val stars: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val distance: Long? = null,
    val address: String? = null,
    @JsonProperty("postal_code")
    val postalCode: String? = null,
    val village: Village? = null,
    val phone: String? = null,
    val email: String? = null,
    val website: String? = null,
    val rating: Float? = null,
    val votes: Int? = null,
    val ratings: List<Rating>? = null,
    val photo: String? = null,
    val photos: List<TypedPhoto>? = null,
    val blocks: List<Block<BlockParam>>? = null,
    @JsonProperty("modified_at")
    val modifiedAt: Date? = null,
    @JsonProperty("opening_hours")
    @JsonDeserialize(contentAs = OpeningHourData::class)
    val openingHours: List<OpeningHour>? = null,
    @JsonProperty("is_camping")
    val isCamping: Boolean? = null,
    @JsonProperty("is_stellplatz")
    val isStellplatz: Boolean? = null,
    @JsonProperty("is_shop")
    val isShop: Boolean? = null,
    @JsonProperty("is_rental")
    val isRental: Boolean? = null,
    @JsonProperty("is_service")
    val isService: Boolean? = null,
    @JsonProperty("is_parking")
    val isParking: Boolean = false,
    @JsonProperty("season_start")
    val seasonStart: String? = null,
    @JsonProperty("season_end")
    val seasonEnd: String? = null,
    @JsonProperty("arrival_from")
    val arrivalFrom: String? = null,
    @JsonProperty("arrival_to")
    val arrivalTo: String? = null,
    @JsonProperty("long_term_parking")
    val longTermParking: Int? = null,
    @JsonProperty("number_of_seats")
    val numberOfSeats: Int? = null,
    @JsonProperty("max_days")
    val maxDays: Int? = null,
    @JsonProperty("green_zone")
    val greenZone: Boolean? = null,
    @JsonProperty("near_city_center")
    val nearCityCenter: Boolean? = null,
    @JsonProperty("near_bus_stop")
    val nearBusStop: Boolean? = null,
    @JsonProperty("environment_pollution_charge")
    val environmentPollutionCharge: Boolean? = null,
    @JsonProperty("stellplatz_url")
    val stellplatzUrl: String? = null,
    @JsonProperty("eshop_url")
    val eshopUrl: String? = null,
    @JsonProperty("rental_url")
    val rentalUrl: String? = null,
    @JsonProperty("service_url")
    val serviceUrl: String? = null,
    val brands: List<CaravanBrand>? = null,
    val attributes: List<CaravanAttribute>? = null,
    @JsonProperty("motor_home_price_day_season_main_from")
    val motorHomePriceDaySeasonMainFrom: Double? = null,
    @JsonProperty("motor_home_price_day_season_main_to")
    val motorHomePriceDaySeasonMainTo: Double? = null,
    @JsonProperty("motor_home_price_day_season_low_from")
    val motorHomePriceDaySeasonLowFrom: Double? = null,
    @JsonProperty("motor_home_price_day_season_low_to")
    val motorHomePriceDaySeasonLowTo: Double? = null,
    @JsonProperty("motor_home_deposit")
    val motorHomeDeposit: Double? = null,
    @JsonProperty("motor_home_min_days_season_main")
    val motorHomeMinDaysSeasonMain: Int? = null,
    @JsonProperty("motor_home_min_days_season_low")
    val motorHomeMinDaysSeasonLow: Int? = null,
    @JsonProperty("motor_home_weight35_under")
    val motorHomeWeight35Under: Boolean? = null,
    @JsonProperty("motor_home_weight35_over")
    val motorHomeWeight35Over: Boolean? = null,
    @JsonProperty("caravan_price_day_season_main_from")
    val caravanPriceDaySeasonMainFrom: Double? = null,
    @JsonProperty("caravan_price_day_season_main_to")
    val caravanPriceDaySeasonMainTo: Double? = null,
    @JsonProperty("caravan_price_day_season_low_from")
    val caravanPriceDaySeasonLowFrom: Double? = null,
    @JsonProperty("caravan_price_day_season_low_to")
    val caravanPriceDaySeasonLowTo: Double? = null,
    @JsonProperty("caravan_deposit")
    val caravanDeposit: Double? = null,
    @JsonProperty("caravan_min_days_season_main")
    val caravanMinDaysSeasonMain: Int? = null,
    @JsonProperty("caravan_min_days_season_low")
    val caravanMinDaysSeasonLow: Int? = null,
    @JsonProperty("van_price_day_season_main_from")
    val vanPriceDaySeasonMainFrom: Double? = null,
    @JsonProperty("van_price_day_season_main_to")
    val vanPriceDaySeasonMainTo: Double? = null,
    @JsonProperty("van_price_day_season_low_from")
    val vanPriceDaySeasonLowFrom: Double? = null,
    @JsonProperty("van_price_day_season_low_to")
    val vanPriceDaySeasonLowTo: Double? = null,
    @JsonProperty("van_deposit")
    val vanDeposit: Double? = null,
    @JsonProperty("van_min_days_season_main")
    val vanMinDaysSeasonMain: Int? = null,
    @JsonProperty("van_min_days_season_low")
    val vanMinDaysSeasonLow: Int? = null,
    @JsonProperty("van_weight35_under")
    val vanWeight35Under: Boolean? = null,
    @JsonProperty("van_weight35_over")
    val vanWeightOver35: Boolean? = null,
    override val pois: List<Poi>? = null,
) : Model<Int>, PoiOwner {

    // Worked through nameWithStars: "Hotel Lux" with stars 3 gives "Hotel Lux ***". With stars 0
    // or null the name alone comes back, and a null name stays null.
    val nameWithStars: String?
        get() = nameWithStars(name, stars)

    // Built by fullResUris from the photos list with the "caravans" kind, the same kind
    // getPublicUri uses. The call is made on the list even when photos is null.
    val fullResPhotoUris: List<URI>
        get() = photos.fullResUris("caravans")

    // A caravan without an id reports teaser id 0.
    override val teaserId: Int
        get() = id ?: 0

    // teaserUri receives both the main photo and the photo list.
    override val teaserImageUri: URI?
        get() = teaserUri(photo, photos)

    // The teaser title is the name with its stars, so a three-star camping shows three asterisks
    // after its name.
    override fun getTeaserTitle(context: Context): String? = nameWithStars

    // Null when the caravan has no village.
    override fun getTeaserSubtitleStart2(context: Context): String? = village?.name

    // addressLine gets no venue, so the line is the street followed by the postal code with the
    // village name. "Main 1", "010 01" and Žilina give "Main 1, 010 01 Žilina". With only a
    // village the line is just its name, and with nothing at all it is an empty string.
    fun getFullLocation(context: Context): String = addressLine(null, address, postalCode, village)

    // Null without an id; otherwise publicUri builds the link from the "caravans" kind and the id.
    fun getPublicUri(context: Context): URI? = id?.let { publicUri(context, "caravans", it) }

    companion object {
        /**
         * Java serialization checks this version number when reading a stored Caravan.
         */
        private const val serialVersionUID = -2200526519102562447L
    }
}
