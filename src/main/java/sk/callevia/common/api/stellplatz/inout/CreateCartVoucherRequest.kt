/*
 * Asks for a quantity of one voucher, identified by its integer id.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serial
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateCartVoucherRequest(
    @JsonProperty(value = "voucher_id") val voucherId: Int,
    val quantity: Int
) : Serializable {
    companion object {
        @Serial
        private const val serialVersionUID = 8832489809398801004L
    }
}
