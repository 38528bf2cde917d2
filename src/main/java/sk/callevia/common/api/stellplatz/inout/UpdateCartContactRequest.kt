/*
 * Carries contact, address, country and plate details for updating a cart, mapped to snake_case
 * JSON keys through Jackson. Only the phone is nullable and defaults to null.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Extra JSON keys are skipped instead of making binding fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateCartContactRequest(
    @JsonProperty("user_first_name")
    val userFirstName: String,

    @JsonProperty("user_last_name")
    val userLastName: String,

    @JsonProperty("user_email")
    val userEmail: String,

    @JsonProperty("user_phone")
    val userPhone: String? = null,

    @JsonProperty("user_street")
    val userStreet: String,

    @JsonProperty("user_postal_code")
    val userPostalCode: String,

    @JsonProperty("user_city")
    val userCity: String,

    @JsonProperty("user_country_id")
    val userCountryId: Int,

    @JsonProperty("license_plate")
    val licensePlate: String
) : Serializable {

    companion object {
        /**
         * Changing this value stops Java deserialization of instances serialized before the
         * change.
         */
        private const val serialVersionUID = 4877424727795618105L
    }
}
