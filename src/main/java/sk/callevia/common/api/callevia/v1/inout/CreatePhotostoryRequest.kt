/*
 * Holds the fields for creating a photostory: an owner id, a name, a location, an optional place
 * id, a season type and a host, which defaults to "callevia.sk".
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * There is no ignoreUnknown setting here, so unknown JSON keys are handled as the mapper's own
 * configuration decides.
 */
data class CreatePhotostoryRequest(
    @JsonProperty("user_id") var userId: Int,

    var name: String,

    @JsonProperty("location")
    var location: String,

    @JsonProperty("place_id") var placeId: Int?,

    @JsonProperty("season_type")
    var seasonType: String,

    var host: String = "callevia.sk"
) : Serializable {
    companion object {
        private const val serialVersionUID = -6207645309083227894L
    }
}
