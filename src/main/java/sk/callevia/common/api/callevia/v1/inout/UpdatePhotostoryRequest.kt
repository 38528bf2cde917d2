/*
 * Body of a photostory edit. name, location and seasonType, written as season_type, are required.
 * placeId, written as place_id, may be null.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * New name, location, place and season of a photostory.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdatePhotostoryRequest(
    val name: String,
    val location: String,
    @JsonProperty("place_id") val placeId: Int?,
    @JsonProperty("season_type") val seasonType: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 1552429470887610802L
    }
}
