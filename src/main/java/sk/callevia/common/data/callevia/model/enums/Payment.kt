/*
 * Names the accepted payment methods, each serialized by Jackson as its number and shown through
 * its string resource.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class Payment(@get:JsonValue override val number: Int, @StringRes override val stringResource: Int) : Option {
    CASH(0, R.string.option_payment_cash),
    CARD(1, R.string.option_payment_card),
    ONLINE(2, R.string.option_payment_online);

    companion object {
        /**
         * Numbers are unique, so at most one constant matches: 1 gives CARD and -1 gives null.
         */
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = values().firstOrNull { it.number == number }
    }
}
