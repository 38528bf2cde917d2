/*
 * Carries one optional parking price read from the JSON key "parking_price"; any other keys in the
 * payload are ignored rather than failing parsing.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ParkingFee(
    @JsonProperty("parking_price") val parkingPrice: Double? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 4154008802446614819L
    }
}
