package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model
import java.util.TimeZone

/**
 * Opening hour interface.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
interface OpeningHour : Model<Int> {

    /**
     * The day from.
     */
    val dayFrom: Int?

    /**
     * The day to.
     */
    val dayTo: Int?

    /**
     * The description.
     */
    val description: String?

    /**
     * The hour1From.
     */
    val hour1From: String?

    /**
     * The hour1To.
     */
    val hour1To: String?

    /**
     * The hour2From.
     */
    val hour2From: String?

    /**
     * The hour2To.
     */
    val hour2To: String?

    /**
     * The month from.
     */
    val monthFrom: Int?

    /**
     * The month to.
     */
    val monthTo: Int?

    /**
     * Is nonstop.
     */
    val isNonstop: Boolean?

    companion object {
        // TimeZone.getTimeZone returns GMT for an unrecognised ID without failing, so this ID must
        // stay spelled exactly; unlike a fixed offset, it follows daylight saving shifts.
        val TIMEZONE: TimeZone = TimeZone.getTimeZone("Europe/Bratislava")
    }
}
