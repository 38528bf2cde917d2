/*
 * Six required fields always appear: poi_id, user_id, latitude, longitude, altitude and accuracy.
 * The four optional ones appear only when set, so a plain POI scan carries no track or mini-POI
 * keys. The STRING shape makes created_at text rather than epoch milliseconds; with the
 * JacksonConverterFactory mapper, that text follows its yyyy-MM-dd HH:mm:ss pattern in Bratislava
 * time.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable
import java.util.Date

/**
 * A scan of a POI, or of one of its mini-POIs, by the user at the given position. altitude and
 * accuracy are in metres. trackId and isTrackEnd mark a scan at the start or end of a tracked
 * track. Null fields are left out of the JSON, and created_at is written as a string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CreateUserPoiRequest(
    @JsonProperty("poi_id") val poiId: Int,
    @JsonProperty("user_id") val userId: Int,
    val latitude: Double,
    val longitude: Double,
    val altitude: Int,
    val accuracy: Int,
    @JsonProperty("track_id") val trackId: Int? = null,
    @JsonFormat(shape = JsonFormat.Shape.STRING) @JsonProperty("created_at") val createdAt: Date? = null,
    @JsonProperty("is_track_end") val isTrackEnd: Boolean? = null,
    @JsonProperty("poi_mini_id") val poiMiniId: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 8943811998815881250L
    }
}
