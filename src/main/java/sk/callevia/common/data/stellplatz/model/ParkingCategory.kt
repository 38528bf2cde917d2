/*
 * Holds a parking category's per-service prices and stay-length limits, read from snake_case JSON
 * by Jackson; ParkingLot and ParkingPlace both embed it under their "parking_category" key.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import sk.callevia.common.data.Model

/**
 * Unknown JSON keys are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ParkingCategory(
    override val id: Int,
    @JsonProperty("electricity_price") val electricityPrice: Double? = null,
    @JsonProperty("water_price") val waterPrice: Double? = null,
    @JsonProperty("wifi_price") val wifiPrice: Double? = null,
    @JsonProperty("min_stay_duration") val minStayDuration: Int? = null,
    @JsonProperty("max_stay_duration") val maxStayDuration: Int? = null
) : Model<Int> {
    companion object {
        private const val serialVersionUID: Long = -3990652767520592081L
    }
}
