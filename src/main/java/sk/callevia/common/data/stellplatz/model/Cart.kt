/*
 * Holds a cart read from JSON, where @JsonProperty maps snake_case keys to camelCase properties
 * and unknown keys are ignored while reading. Every property except id is nullable and defaults to
 * null, so a payload that lacks any of them still produces a Cart. The cart nests the Currency,
 * ParkingLot and ParkingPlace it refers to, plus lists of CartItem and CartVoucher for its lines.
 * The derived userFullName joins the first and last name with a space and then trims, so a missing
 * part leaves no stray space and missing both gives an empty string.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import sk.callevia.common.data.Model
import sk.callevia.common.data.stellplatz.model.enums.PaymentMethod

/**
 * Entity representing a cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Cart(
        override val id: Int,

        @JsonProperty("user_first_name")
        val userFirstName: String? = null,

        @JsonProperty("user_last_name")
        val userLastName: String? = null,

        @JsonProperty("user_street")
        val userStreet: String? = null,

        @JsonProperty("user_postal_code")
        val userPostalCode: String? = null,

        @JsonProperty("user_city")
        val userCity: String? = null,

        @JsonProperty("user_country_id")
        val userCountryId: Int? = null,

        @JsonProperty("user_email")
        val userEmail: String? = null,

        @JsonProperty("user_phone")
        val userPhone: String? = null,

        @JsonProperty("license_plate")
        val licensePlate: String? = null,

        @JsonProperty("payment_method")
        val paymentMethod: PaymentMethod? = null,

        @JsonProperty("payment_cost")
        val paymentCost: Double? = null,

        val subtotal: Double? = null,

        val tax: Double? = null,

        val total: Double? = null,

        @JsonProperty("arrive_at")
        val arriveAt: Date? = null,

        @JsonProperty("departure_at")
        val departureAt: Date? = null,

        val currency: Currency? = null,

        @JsonProperty("parking_lot")
        val parkingLot: ParkingLot? = null,

        @JsonProperty("parking_place")
        val parkingPlace: ParkingPlace? = null,

        val items: List<CartItem>? = null,

        val vouchers: List<CartVoucher>? = null) : Model<Int> {

    // Holds the fixed serialization version id; changing the value stops Cart objects serialized
    // under the old value from being read back.
    companion object {
        @JvmStatic
        private val serialVersionUID: Long = 2600967580318693844L
    }

    /**
     * Returns full name of the user.
     */
    val userFullName: String
        get() = "${userFirstName ?: ""} ${userLastName ?: ""}".trim()
}
