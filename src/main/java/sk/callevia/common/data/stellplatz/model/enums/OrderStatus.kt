/*
 * Turns the order status strings of the JSON API into enum constants that also carry a label
 * string and a color resource for display. Jackson writes each constant as its value string
 * through the @JsonValue getter and reads it back through fromString.
 */
package sk.callevia.common.data.stellplatz.model.enums

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class OrderStatus(
    @get:JsonValue val value: String,
    @StringRes val stringResource: Int,
    @ColorRes val colorResource: Int
){

    FAILURE(
        value = "failure",
        stringResource = R.string.label_status_failure,
        colorResource = R.color.red
    ),
    PENDING(
        value = "pending",
        stringResource = R.string.label_status_pending,
        colorResource = R.color.orange
    ),
    PAID(
        value = "paid",
        stringResource = R.string.label_status_paid,
        colorResource = R.color.green
    ),
    CANCELLED(
        value = "cancelled",
        stringResource = R.string.label_status_cancelled,
        colorResource = R.color.grey
    );

    companion object {
        /**
         * Makes fromString a static method of OrderStatus itself, besides a companion method.
         */
        @JvmStatic
        @JsonCreator
        fun fromString(value: String): OrderStatus? {
            // A linear scan compares the input with each constant's value, case-sensitively, so
            // "Paid" or an unknown status returns null instead of throwing.
            values().forEach { if (it.value == value) return it }
            return null
        }
    }

}
