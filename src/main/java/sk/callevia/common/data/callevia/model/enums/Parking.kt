/*
 * Encodes where parking is available as the integer Jackson exchanges and a label resource,
 * reached from the number by fromNumber.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class Parking(@get:JsonValue override val number: Int, @StringRes override val stringResource: Int) : Option {
    IN_OBJECT(0, R.string.option_parking_in_object),
    NEARBY_FREE(1, R.string.option_parking_nearby_free),
    NEARBY_PAID(2, R.string.option_parking_nearby_paid);

    companion object {
        /**
         * 2 resolves to NEARBY_PAID; numbers outside 0 to 2 resolve to null.
         */
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = values().firstOrNull { it.number == number }
    }
}
