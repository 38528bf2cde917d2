/*
 * Holds the arrive_at and departure_at window used when asking for parking lots, in the same form
 * as ParkingFeeRequest.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serial
import java.io.Serializable
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class ParkingLotsRequest(
    @JsonFormat(shape = JsonFormat.Shape.STRING) @JsonProperty(value = "arrive_at") val arriveAt: Date,
    @JsonFormat(shape = JsonFormat.Shape.STRING) @JsonProperty(value = "departure_at") val departureAt: Date
) : Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from computing one from the class shape,
     * which would change whenever members change.
     */
    companion object {
        @Serial
        private const val serialVersionUID = 499720851234163787L
    }
}
