/*
 * Both ids are required ints, sent as event_id and user_id.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Registers the user as an attendee of the event.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateAttendanceRequest(
    @JsonProperty("event_id") val eventId: Int,
    @JsonProperty("user_id") val userId: Int
) : Serializable {
    companion object {
        /**
         * Fixed serialization id that deserialization compares against.
         */
        private const val serialVersionUID = 4001596993203279344L
    }
}
