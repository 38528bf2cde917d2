/*
 * Types a point entity by the lowercase text tag Jackson exchanges, paired with a label resource;
 * unlike the numbered options it is not an Option.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class PointEntityType(@get:JsonValue val value: String, @StringRes val stringResource: Int) {
    PLACE("place", R.string.label_point_of_interest),
    EVENT("event", R.string.label_event),
    TRACK("track", R.string.label_cycling_track);

    companion object {
        /**
         * Matching is exact and case-sensitive: "event" gives EVENT, "Event" gives null.
         */
        @JvmStatic
        @JsonCreator
        fun fromString(value: String) = PointEntityType.values().firstOrNull { it.value == value }
    }
}
