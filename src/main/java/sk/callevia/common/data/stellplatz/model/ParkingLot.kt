/*
 * Models a parking lot read from JSON, nesting a ParkingCategory for prices and stay limits and a
 * StellplatzDetail that keeps only the linked stellplatz's id and name.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class ParkingLot(
    override val id: Int,
    val identifier: String? = null,
    @JsonProperty("parking_category") val parkingCategory: ParkingCategory? = null,
    @JsonProperty("is_wifi_available") val isWifiAvailable: Boolean? = null,
    val stellplatz: StellplatzDetail? = null
) : Model<Int> {
    companion object {
        private const val serialVersionUID: Long = -6023524200181240344L
    }

    /**
     * Unknown keys are ignored here too, so a fuller stellplatz object still parses into just
     * these two fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class StellplatzDetail(
        val id: Int? = null,
        val name: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = -3271743703291483175L
        }
    }
}
