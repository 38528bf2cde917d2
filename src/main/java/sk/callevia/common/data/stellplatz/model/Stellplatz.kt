/*
 * Holds a site record that Jackson builds from snake_case JSON keys, mapped through @JsonProperty.
 * It carries per-group tax rates with age bounds, optional season dates, and nested lots, places,
 * vouchers and photos. Its one method compares the current clock time against the season bounds.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

import sk.callevia.common.data.Model

/**
 * Unknown JSON keys are skipped rather than failing deserialization, and every field but id
 * defaults to null when its key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Stellplatz(
    override val id: Int,
    val name: String? = null,
    val address: String? = null,
    val city: String? = null,

    @JsonProperty("season_start")
    val seasonStart: Date? = null,

    @JsonProperty("season_end")
    val seasonEnd: Date? = null,

    @JsonProperty("tax_children")
    val taxChildren: Double? = null,

    @JsonProperty("tax_children_age_to")
    val taxChildrenAgeTo: Int? = null,

    @JsonProperty("tax_student")
    val taxStudent: Double? = null,

    @JsonProperty("tax_student_age_from")
    val taxStudentAgeFrom: Int? = null,

    @JsonProperty("tax_student_age_to")
    val taxStudentAgeTo: Int? = null,

    @JsonProperty("tax_adult")
    val taxAdult: Double? = null,

    @JsonProperty("tax_pensioner")
    val taxPensioner: Double? = null,

    @JsonProperty("tax_pensioner_age_from")
    val taxPensionerAgeFrom: Int? = null,

    @JsonProperty("tax_disabled_person")
    val taxDisabledPerson: Double? = null,

    @JsonProperty("tax_dog")
    val taxDog: Double? = null,

    val country: Country? = null,

    @JsonProperty("parking_lots")
    val parkingLots: List<ParkingLot>? = null,

    @JsonProperty("parking_places")
    val parkingPlaces: List<ParkingPlace>? = null,

    val vouchers: List<Voucher>? = null,

    val photos: List<Photo>? = null,

    @JsonProperty("logo_path")
    val logoPath: String? = null
) : Model<Int> {

    companion object {
        private const val serialVersionUID = -3353253272756435145L
    }

    // Returns if stellplatz can be used in current season; no season dates means always in season
    fun isStellplatzSeason(): Boolean {
        // When only one bound is set, this check fails and the return below yields false, so a
        // half-filled season is never in season.
        if (seasonStart == null && seasonEnd == null) {
            return true
        }

        val date = Date()
        // The start bound is exclusive and the end bound inclusive, at millisecond precision. For
        // a season ending at 18:00:00.000, a call at exactly that instant returns true, and one at
        // .001 later returns false.
        return seasonStart != null && seasonEnd != null &&
            date.after(seasonStart) &&
            (date.before(seasonEnd) || date == seasonEnd)
    }
}
