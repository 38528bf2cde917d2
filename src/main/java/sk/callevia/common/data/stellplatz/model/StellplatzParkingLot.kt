/*
 * Holds one parking lot as deserialized by Jackson, with its category, an optional wifi flag and
 * the places it contains, keyed by snake_case JSON names.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import sk.callevia.common.data.Model

/**
 * Extra JSON keys are ignored, and any absent field other than id stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StellplatzParkingLot(
    override val id: Int,
    val identifier: String? = null,
    @JsonProperty("parking_category")
    val parkingCategory: ParkingCategory? = null,
    @JsonProperty("is_wifi_available")
    val isWifiAvailable: Boolean? = null,
    @JsonProperty("parking_places")
    val parkingPlaces: List<ParkingPlace>? = null
) : Model<Int> {

    companion object {
        private const val serialVersionUID = 5599912523561359669L
    }
}
