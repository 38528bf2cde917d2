/*
 * Maps the food option between the integer Jackson serializes through its getter and a label
 * resource; only IN_OBJECT exists.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class Food(@get:JsonValue override val number: Int, @StringRes override val stringResource: Int) : Option {
    IN_OBJECT(0, R.string.option_food_in_object);

    companion object {
        /**
         * Any number other than 0 yields null, not an exception.
         */
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = Food.values().firstOrNull { it.number == number }
    }
}
