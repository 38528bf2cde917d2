/*
 * Represents a language choice that Jackson writes as its number and reads back through
 * fromNumber, each with a label resource.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class Language(@get:JsonValue override val number: Int, @StringRes override val stringResource: Int) : Option {
    SLOVAK(0, R.string.option_language_slovak),
    CZECH(1, R.string.option_language_czech),
    HUNGARIAN(2, R.string.option_language_hungarian),
    ENGLISH(3, R.string.option_language_english),
    GERMAN(4, R.string.option_language_german);

    companion object {
        /**
         * Linear search over values(): for example, 3 gives ENGLISH, while 5, which no constant
         * carries, gives null.
         */
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = values().firstOrNull { it.number == number }
    }
}
