/*
 * Batches several CreateCartVoucherRequest entries into one JSON body whose vouchers array holds
 * each voucher id and quantity.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serial
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateCartVouchersRequest(val vouchers: List<CreateCartVoucherRequest>) : Serializable {
    companion object {
        @Serial
        private const val serialVersionUID = -7845514400458414055L
    }
}
