/*
 * Lists the four seasons as numbered, labeled options that Jackson serializes by number; the
 * companion also carries the currentSeason extension.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class Season(@get:JsonValue override val number: Int, @StringRes override val stringResource: Int) : Option {
    SPRING(0, R.string.option_season_spring),
    SUMMER(1, R.string.option_season_summer),
    AUTUMN(2, R.string.option_season_autumn),
    WINTER(3, R.string.option_season_winter);

    companion object {
        /**
         * Numbers 0 to 3 map in order from SPRING; others give null.
         */
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = values().firstOrNull { it.number == number }
    }
}
