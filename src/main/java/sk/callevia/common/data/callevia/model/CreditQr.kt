/*
 * Holds a QR code record read from JSON, with a UUID id. Unlike CreditLog, its discount is an Int,
 * and its deleted and expired flags read as false when the JSON omits them.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.UUID
import sk.callevia.common.data.Model

/**
 * A QR code that recharges or redeems GO points; discount is in whole euros.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreditQr(
    override val id: UUID? = null,
    val credit: Int? = null,
    val discount: Int? = null,
    @JsonProperty("is_deleted")
    val isDeleted: Boolean = false,
    @JsonProperty("is_expired")
    val isExpired: Boolean = false,
) : Model<UUID> {
    companion object {
        private const val serialVersionUID = -6937005906787693823L
    }
}
