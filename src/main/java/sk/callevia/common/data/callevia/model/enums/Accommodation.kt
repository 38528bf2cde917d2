/*
 * Maps the accommodation option between the integer Jackson reads and writes and a string resource
 * label; it has a single constant, number 0.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class Accommodation(@get:JsonValue  override val number: Int, @StringRes override val stringResource: Int) : Option {
    IN_OBJECT(0, R.string.option_accommodation_in_object);

    companion object {
        /**
         * Returns null for any number but 0, rather than throwing.
         */
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = Accommodation.values().firstOrNull { it.number == number }
    }
}
