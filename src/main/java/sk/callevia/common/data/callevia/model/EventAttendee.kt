/*
 * Carries the attended flag from a JSON reply; null means the reply gave no answer, which is not
 * the same as false.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Whether a user takes part in an event.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EventAttendee(
    val attended: Boolean? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 7440617963431985372L
    }
}
