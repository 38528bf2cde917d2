/*
 * Holds one date of an event read from JSON; Event keeps a list of these beside its own start and
 * end. The companion's TIME_ZONE is also the zone Event uses to print its dates and to compare
 * days.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import java.util.TimeZone
import sk.callevia.common.data.Model

/**
 * One date of an event; an event may take place several times.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EventTime(
    override val id: Int? = null,
    @JsonProperty("start_at")
    val startAt: Date? = null,
    @JsonProperty("end_at")
    val endAt: Date? = null,
    val description: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -1193563656768700519L

        /**
         * Event times are local times in Slovakia.
         */
        val TIME_ZONE: TimeZone = TimeZone.getTimeZone("Europe/Bratislava")
    }
}
