/*
 * Holds one voucher applied to a cart as read from JSON, with its quantity and price; missing
 * fields default to null and unknown keys are ignored.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * Entity representing a cart voucher.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CartVoucher(
        override val id: Int,

        val voucher: Voucher? = null,

        val quantity: Int? = null,

        val price: Double? = null) : Model<Int> {

    companion object {
        @JvmStatic
        private val serialVersionUID: Long = -5155396255846229625L
    }
}
