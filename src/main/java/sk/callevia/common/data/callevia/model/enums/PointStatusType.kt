/*
 * Tracks a point's status as the capitalized string Jackson exchanges, with a label and a color
 * resource for each state.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class PointStatusType(
    @get:JsonValue val value: String,
    @StringRes val stringResource: Int,
    @ColorRes val colorResource: Int
) {
    /**
     * Wire values begin with a capital letter, unlike the lowercase tags of PointEntityType.
     */
    SENT("Sent", R.string.label_sent_lower, R.color.blue),
    PROCESSED("Processed", R.string.label_processing_lower, R.color.orange),
    FINISHED("Finished", R.string.label_finished_lower, R.color.green),
    REFUSED("Refused", R.string.label_refused_lower, R.color.yellow),
    DELETED("Deleted", R.string.label_deleted_lower, R.color.red);

    companion object {
        /**
         * Exact, case-sensitive lookup: "Refused" gives REFUSED, while "refused" or an unknown
         * status gives null.
         */
        @JvmStatic
        @JsonCreator
        fun fromString(value: String) = PointStatusType.values().firstOrNull { it.value == value }
    }
}
