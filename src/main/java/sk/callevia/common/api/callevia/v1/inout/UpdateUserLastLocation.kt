/*
 * Body of a location update. Both coordinates are required doubles, written under last_latitude
 * and last_longitude rather than their Kotlin names.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * The user's last known position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateUserLastLocation(
    @JsonProperty("last_latitude") val latitude: Double,
    @JsonProperty("last_longitude") val longitude: Double
) : Serializable {
    companion object {
        private const val serialVersionUID = -1150224859873287534L
    }
}
