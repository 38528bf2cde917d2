/*
 * price and discount are Doubles written as JSON numbers, so 12.5 and 10.0 appear as 12.5 and
 * 10.0; creditorId goes under creditor_id.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Charges credits at a creditor for a purchase of price with the given discount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreditorChargeCreditsRequest(
    @JsonProperty("creditor_id") val creditorId: Int,
    val price: Double,
    val discount: Double
) : Serializable {
    companion object {
        private const val serialVersionUID = -7632737154557064286L
    }
}
