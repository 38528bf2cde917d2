/*
 * Has the same keys and types as CreditorChargeCreditsRequest (creditor_id, price and discount),
 * so an instance of either type writes identical JSON.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Redeems credits at a creditor for a purchase of price with the given discount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreditorRedeemCreditsRequest(
    @JsonProperty("creditor_id") val creditorId: Int,
    val price: Double,
    val discount: Double
) : Serializable {
    companion object {
        private const val serialVersionUID = 4396416105065515859L
    }
}
