/*
 * Lists voucher ids and quantities to add to an order, each held in a nested VoucherData entry.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serial
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExtendOrderVoucherRequest(val vouchers: List<VoucherData>) : Serializable {
    companion object {
        @Serial
        private const val serialVersionUID = -3136380722220740171L
    }

    /**
     * Carries no ignoreUnknown annotation of its own, so a mapper with Jackson's default settings
     * rejects unknown fields inside an entry.
     */
    data class VoucherData(
        @JsonProperty(value = "voucher_id") val voucherId: Int,
        val quantity: Int
    ) : Serializable {
        companion object {
            @Serial
            private const val serialVersionUID = -4403239265960049673L
        }
    }
}
