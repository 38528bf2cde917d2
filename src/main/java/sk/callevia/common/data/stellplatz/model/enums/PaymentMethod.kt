/*
 * Maps the payment method strings of the JSON API to enum constants with a display label. Jackson
 * writes a constant as its value and reads it through fromString.
 */
package sk.callevia.common.data.stellplatz.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class PaymentMethod(
    @get:JsonValue val value: String,
    @StringRes val stringResource: Int
){
    APPLE_PAY(
        value = "apple_pay",
        stringResource = R.string.label_apple_pay
    ),
    CREDIT_CARD(
        value = "credit_card",
        stringResource = R.string.label_credit_card_lower
    ),
    CASH(
        value = "cash",
        stringResource = R.string.label_cash_lower
    ),
    GOOGLE_PAY(
        value = "google_pay",
        stringResource = R.string.label_google_pay
    );



    companion object {
        @JvmStatic
        @JsonCreator
        fun fromString(value: String): PaymentMethod? {
            // An exact, case-sensitive match on value; any other string, such as "paypal", gives
            // null rather than an exception.
            values().forEach { if (it.value == value) return it }
            return null
        }
    }

}
