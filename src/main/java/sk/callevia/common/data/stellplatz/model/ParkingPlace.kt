/*
 * Models one parking place read from JSON: its category with prices and stay limits, the largest
 * vehicle length and width it takes, whether water, electricity and sewage are available, and its
 * photos.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class ParkingPlace(
    override val id: Int,
    val identifier: String? = null,
    @JsonProperty("parking_category") val parkingCategory: ParkingCategory? = null,
    @JsonProperty("max_vehicle_length") val maxVehicleLength: Double? = null,
    @JsonProperty("max_vehicle_width") val maxVehicleWidth: Double? = null,
    @JsonProperty("is_water_available") val isWaterAvailable: Boolean? = null,
    @JsonProperty("is_electricity_available") val isElectricityAvailable: Boolean? = null,
    @JsonProperty("is_sewage_available") val isSewageAvailable: Boolean? = null,
    val photos: List<Photo>? = null
) : Model<Int> {
    companion object {
        private const val serialVersionUID: Long = 2253864613668876492L
    }
}
