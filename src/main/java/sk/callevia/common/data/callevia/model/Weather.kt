/*
 * One day's forecast read from JSON, with temperature_min and temperature_max mapped to camel-case
 * fields by JsonProperty; every field is optional, so a partial forecast still reads, and unknown
 * keys are ignored.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.util.Date

/**
 * The forecast for one day at a position; temperatures are in degrees Celsius and icon names the
 * weather symbol.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Weather(
    val date: Date? = null,
    @JsonProperty("temperature_min")
    val temperatureMin: Double? = null,
    @JsonProperty("temperature_max")
    val temperatureMax: Double? = null,
    val icon: String? = null,
    val description: String? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 5052447566124612963L
    }
}
