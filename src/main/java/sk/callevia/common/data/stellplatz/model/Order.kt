/*
 * Holds an order read from JSON. It ties together the nested Currency and Stellplatz objects, the
 * enum payment method and status, and a creation Date.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import sk.callevia.common.data.Model
import sk.callevia.common.data.stellplatz.model.enums.OrderStatus
import sk.callevia.common.data.stellplatz.model.enums.PaymentMethod

@JsonIgnoreProperties(ignoreUnknown = true)
data class Order(
    override val id: Int,
    @param:JsonProperty("order_number") val orderNumber: String? = null,
    val total: Double? = null,
    val currency: Currency? = null,
    val stellplatz: Stellplatz? = null,
    @param:JsonProperty("payment_method") val paymentMethod: PaymentMethod? = null,
    val status: OrderStatus? = null,
    @param:JsonProperty("created_at") val createdAt: Date? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID: Long = -177865607267413810
    }
}
