/*
 * Holds one voucher as it arrives in JSON. Every property is nullable and defaults to null, so any
 * key may be missing or null. The @JsonProperty names map snake_case keys such as available_count
 * onto camelCase properties.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Keys that the class does not declare are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Voucher(
    val id: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val price: Double? = null,
    @JsonProperty("available_count")
    val availableCount: Int? = null,
    @JsonProperty("limit_per_user")
    val limitPerUser: Int? = null,
    @JsonProperty("redemption_name")
    val redemptionName: String? = null,
    @JsonProperty("redemption_address")
    val redemptionAddress: String? = null,
    @JsonProperty("redemption_city")
    val redemptionCity: String? = null,
    @JsonProperty("redemption_country")
    val redemptionCountry: Country? = null,
    val photos: List<Photo>? = null
) : Serializable {
    companion object {
        /**
         * A fixed id, so Java serialization does not derive one from the class shape; changing it
         * makes earlier serialized vouchers unreadable.
         */
        private const val serialVersionUID = -1334764929718123457L
    }
}
