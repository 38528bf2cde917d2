/*
 * Carries stay dates plus parking lot, parking place and caravan ids for updating a cart. Every
 * property is nullable and defaults to null, so a request may hold any subset.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable
import java.util.Date

/**
 * Unknown keys are ignored, and both dates are written and read as JSON strings rather than epoch
 * numbers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateCartRequest(
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @JsonProperty("arrive_at")
    val arriveAt: Date? = null,

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @JsonProperty("departure_at")
    val departureAt: Date? = null,

    @JsonProperty("parking_lot_id")
    val parkingLotId: Int? = null,

    @JsonProperty("parking_place_id")
    val parkingPlaceId: Int? = null,

    @JsonProperty("callevia_caravan_id")
    val calleviaCaravanId: Int? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = 887247438922633654L
    }
}
