/*
 * Holds one order as Jackson decodes it from JSON, with snake_case keys mapped onto camelCase
 * properties and unknown keys ignored. Every field except id is nullable and defaults to null, so
 * a response that leaves out any key still decodes. Nested data classes model the stellplatz, the
 * customer's country, line items, vouchers, linked orders and utility usage, and each one is
 * Serializable with a fixed serialVersionUID. Two helper methods work only from already decoded
 * fields: one decides whether more water or electricity can be bought, and the other builds a
 * display name for the customer.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable
import java.util.Date

import sk.callevia.common.data.Model
import sk.callevia.common.data.stellplatz.model.enums.OrderStatus
import sk.callevia.common.data.stellplatz.model.enums.PaymentMethod
import sk.callevia.common.data.stellplatz.model.enums.ProductType

@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderDetail(

        override val id: Int,
        @JsonProperty("order_number") val orderNumber: String? = null,
        val stellplatz: Stellplatz? = null,
        @JsonProperty("user_first_name") val userFirstName: String? = null,
        @JsonProperty("user_last_name") val userLastName: String? = null,
        @JsonProperty("user_street") val userStreet: String? = null,
        @JsonProperty("user_postal_code") val userPostalCode: String? = null,
        @JsonProperty("user_city") val userCity: String? = null,
        @JsonProperty("user_country") val userCountry: Country? = null,
        @JsonProperty("user_email") val userEmail: String? = null,
        @JsonProperty("user_phone") val userPhone: String? = null,

        @JsonProperty("parking_lot") val parkingLot: ParkingLot? = null,
        @JsonProperty("parking_place") val parkingPlace: ParkingPlace? = null,
        @JsonProperty("order_items") val orderItems: List<OrderItem>? = null,
        val currency: Currency? = null,
        @JsonProperty("payment_method") val paymentMethod: PaymentMethod? = null,
        val status: OrderStatus? = null,
        @JsonProperty("stellplatz_code_formatted") val stellplatzCodeFormatted: String? = null,
        @JsonProperty("callevia_caravan_id") val calleviaCaravanId: Int? = null,
        @JsonProperty("paid_at") val paidAt: Date? = null,
        @JsonProperty("arrive_at") val arriveAt: Date? = null,
        @JsonProperty("departure_at") val departureAt: Date? = null,
        @JsonProperty("created_at") val createdAt: Date? = null,
        @JsonProperty("linked_orders") val linkedOrders: List<LinkedOrder>? = null,
        val total: Double? = null,

        val usage: Usage? = null,

        @JsonProperty("can_use_services") val canUseServices: Boolean? = null,
        val connections: List<Connection>? = null,
        @JsonProperty("order_vouchers") val orderVouchers: List<OrderVoucher>? = null

) : Model<Int> {

    companion object {
        private const val serialVersionUID = 3052959708289559326L
    }

    // The checks run in a fixed order and the first one that decides returns. Null Boolean flags
    // count as false because they are compared with == true. For example, a PAID order departing
    // tomorrow whose parking place has water null and electricity false returns false, even when
    // canUseServices is true.
    fun isAdditionalPurchaseAvailable(): Boolean {
        if(status != OrderStatus.PAID)
            return false

        // A null departure puts no time limit on the order. Otherwise the departure is compared
        // with the clock at call time, so the same object can give true now and false later.
        if(departureAt != null && departureAt.before(Date()))
            return false

        // Both branches return from the function, so the place's own water and electricity flags
        // override canUseServices whenever a parking place is present.
        parkingPlace?.let {
            if (it.isWaterAvailable == true || it.isElectricityAvailable == true)
                return true
            return false
        }

        // This line is reached only when parkingPlace is null.
        return canUseServices == true
    }

    // Missing name parts become empty strings, and trim removes the leftover separator. For
    // example, "Anna" with a null last name gives "Anna", and two null parts give an empty string.
    fun getUserFullName() : String {
        return ((userFirstName ?: "") + " " + (userLastName ?: "")).trim()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Stellplatz(val id: Int? = null, val name: String? = null) : Serializable {
        companion object {
            private const val serialVersionUID = -433699378293116018L
        }
    }

    // Holds a subset of the parent's fields under the same JSON keys, so items, vouchers and dates
    // from another order decode the same way.
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class LinkedOrder(val id: Int? = null,
                           val status: OrderStatus? = null,
                           @JsonProperty("order_items") val orderItems: List<OrderItem>? = null,
                           @JsonProperty("order_vouchers") val orderVouchers: List<OrderVoucher>? = null,
                           val currency: Currency? = null,
                           @JsonProperty("paid_at") val paidAt: Date? = null,
                           @JsonProperty("arrive_at") val arriveAt: Date? = null,
                           @JsonProperty("departure_at") val departureAt: Date? = null,
                           @JsonProperty("created_at") val createdAt: Date? = null)
        : Serializable {

        companion object {
            private const val serialVersionUID = 4423231354289002737L
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Country(val name: String? = null) : Serializable {
        companion object {
            private const val serialVersionUID = 4347712252956342208L
        }
    }

    // Quantity and price arrive as separate values and are never multiplied here, and the order's
    // total field is decoded separately rather than summed from these.
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class OrderItem(val id: Int? = null,
                         val product: ProductType? = null,
                         val quantity: Int? = null,
                         val price: Double? = null)
        : Serializable {

        companion object {
            private const val serialVersionUID = -3076324399475624453L
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    data class OrderVoucher(val id: Int? = null,
                            val voucher: Voucher? = null,
                            val price: Double? = null,
                            val code: String? = null)
        : Serializable {

        companion object {
            private const val serialVersionUID = -184968956416363890L
        }
    }

    // Keeps the amounts purchased and the amounts used apart for each utility, so the two can be
    // compared. Any of the four may be null when the server omits it.
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Usage(
            @JsonProperty("purchased_water") val purchasedWater: Double? = null,
            @JsonProperty("purchased_electricity") val purchasedElectricity: Double? = null,
            @JsonProperty("used_water") val usedWater: Double? = null,
            @JsonProperty("used_electricity") val usedElectricity: Double? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 3121094715949748977L
        }
    }
}
