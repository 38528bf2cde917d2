/*
 * Holds opening hours read from JSON, as the concrete OpeningHour class that Place deserializes
 * into, and answers whether a list of them is open now. isOpened reads the month, weekday and
 * minute of day once in OpeningHour.TIMEZONE. It then checks each entry with inRange for months
 * and days, and with inTime for the two time windows, whose "HH:mm" strings minutesOf parses.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Calendar

/**
 * The opening hours the server sends: on the days dayFrom..dayTo (1 is Monday, 7 is Sunday) of
 * the months monthFrom..monthTo (1 to 12), open hour1From..hour1To and, after a break,
 * hour2From..hour2To ("HH:mm"), or all day when nonstop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OpeningHourData(
    override val id: Int? = null,
    @JsonProperty("day_from")
    override val dayFrom: Int? = null,
    @JsonProperty("day_to")
    override val dayTo: Int? = null,
    override val description: String? = null,
    @JsonProperty("hour1_from")
    override val hour1From: String? = null,
    @JsonProperty("hour1_to")
    override val hour1To: String? = null,
    @JsonProperty("hour2_from")
    override val hour2From: String? = null,
    @JsonProperty("hour2_to")
    override val hour2To: String? = null,
    @JsonProperty("month_from")
    override val monthFrom: Int? = null,
    @JsonProperty("month_to")
    override val monthTo: Int? = null,
    @JsonProperty("is_nonstop")
    override val isNonstop: Boolean? = null,
) : OpeningHour {
    companion object {
        private const val serialVersionUID = 8052938201180271658L
    }
}

/**
 * True when one of the opening hours covers the current time in OpeningHour.TIMEZONE. A missing
 * bound leaves that side open, and a range whose start is after its end runs over the turn of the
 * week or the year, for example the months 11..2.
 */
fun List<OpeningHour>.isOpened(): Boolean {
    val calendar = Calendar.getInstance(OpeningHour.TIMEZONE)
    // Calendar months start at 0, so January becomes 1.
    val month = calendar.get(Calendar.MONTH) + 1
    // Calendar counts Sunday as 1; the server counts Monday as 1 and Sunday as 7.
    val day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
    // Minutes after midnight, for example 14:30 gives 870.
    val minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    // An empty list is never open. A nonstop entry still needs its months and days to match, and
    // an entry with neither a readable window nor nonstop never matches.
    return any { hour ->
        inRange(month, hour.monthFrom, hour.monthTo) &&
            inRange(day, hour.dayFrom, hour.dayTo) &&
            (hour.isNonstop == true ||
                inTime(minute, hour.hour1From, hour.hour1To) ||
                inTime(minute, hour.hour2From, hour.hour2To))
    }
}

private fun inRange(value: Int, from: Int?, to: Int?): Boolean = when {
    // With one bound missing only the other is checked, and with both missing every value passes.
    from == null || to == null -> (from == null || value >= from) && (to == null || value <= to)
    // When from is after to, the range wraps: months 11..2 accept 12 and 1 but not 5.
    from <= to -> value in from..to
    else -> value >= from || value <= to
}

private fun inTime(minute: Int, from: String?, to: String?): Boolean {
    // A window with a missing or unreadable bound never matches.
    val start = minutesOf(from) ?: return false
    val end = minutesOf(to) ?: return false
    // The end is exclusive: for "08:00".."16:00", 15:59 (959) is open and 16:00 (960) is closed.
    return minute in start until end
}

/**
 * Minutes after midnight of "HH:mm" (seconds, if sent, are ignored); null when unreadable.
 */
private fun minutesOf(time: String?): Int? {
    val parts = time?.split(':') ?: return null
    // Without readable hours the whole time counts as unreadable.
    val hours = parts.getOrNull(0)?.trim()?.toIntOrNull() ?: return null
    // Missing minutes count as 0, so "9" gives 540, and "08:30:00" gives 510 because the third
    // part is never read.
    val minutes = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
    return hours * 60 + minutes
}
