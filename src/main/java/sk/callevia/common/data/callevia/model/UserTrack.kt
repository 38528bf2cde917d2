/*
 * Records one ride of a track with the times its start and end were scanned, read from
 * start_created_at and end_created_at; every field may be null, and unknown keys are ignored.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import sk.callevia.common.data.Model

/**
 * A track the user rode, from scanning its start to scanning its end.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserTrack(
    override val id: Int? = null,
    val track: Track? = null,
    @JsonProperty("start_created_at")
    val startCreatedAt: Date? = null,
    @JsonProperty("end_created_at")
    val endCreatedAt: Date? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -6160436337669612519L
    }
}
