/*
 * Formats a price with the default locale, in that locale's currency style when the code names a
 * known currency.
 */
package sk.callevia.common.util

import java.text.NumberFormat
import java.util.Currency

/**
 * The price in the device locale's currency format, for example "€12.50" or "12,50 €". An empty or
 * unknown currency code gives the number with two decimals followed by the code, if any.
 */
fun formatPrice(price: Double, currencyIsoCode: String): String {
    // Currency.getInstance throws for an unknown or empty code, and runCatching turns that into
    // null.
    val currency = runCatching { Currency.getInstance(currencyIsoCode) }.getOrNull()
    if (currency == null) {
        val number = NumberFormat.getNumberInstance().apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }.format(price)
        // trim drops the trailing space when the code is empty, leaving just the number.
        return "$number $currencyIsoCode".trim()
    }
    return NumberFormat.getCurrencyInstance().apply { this.currency = currency }.format(price)
}
