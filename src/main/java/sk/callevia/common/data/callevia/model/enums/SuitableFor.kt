/*
 * Lists audiences a point suits, each carried as the integer Jackson reads and writes and labeled
 * by a string resource.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

/**
 * Numbers 0 to 6 are the wire format, so renumbering a constant changes which one an incoming
 * number resolves to.
 */
enum class SuitableFor(@get:JsonValue override val number: Int, @StringRes override val stringResource: Int) : Option {
    KIDS(0, R.string.option_suitable_for_kids),
    FAMILY_WITH_KIDS(1, R.string.option_suitable_for_family_with_kids),
    SENIOR(2, R.string.option_suitable_for_senior),
    HANDICAPPED(3, R.string.option_suitable_for_handicapped),
    CYCLIST(4, R.string.option_suitable_for_cyclist),
    YOUTH(5, R.string.option_suitable_for_youth),
    ADULT(6, R.string.option_suitable_for_adult);

    companion object {
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = values().firstOrNull { it.number == number }
    }
}
