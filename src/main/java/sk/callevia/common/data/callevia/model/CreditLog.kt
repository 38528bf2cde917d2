/*
 * Holds one GO points movement read from JSON, with a UUID id. The snake_case keys map to the
 * camelCase fields and unknown keys are skipped. The three flags default to false rather than
 * null, so a reply without them reads as not deleted, not expired and not validated.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import java.util.UUID
import sk.callevia.common.data.Model

/**
 * A movement of GO points: credit is positive for a recharge and negative for a redemption. The
 * discount is in euros, or a fraction of the price when below 1.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreditLog(
    override val id: UUID? = null,
    val credit: Int? = null,
    val discount: Double? = null,
    val price: Double? = null,
    @JsonProperty("created_at")
    val createdAt: Date? = null,
    @JsonProperty("is_deleted")
    val isDeleted: Boolean = false,
    @JsonProperty("is_expired")
    val isExpired: Boolean = false,
    @JsonProperty("is_validated")
    val isValidated: Boolean = false,
) : Model<UUID> {
    companion object {
        private const val serialVersionUID = 5724306619416264787L
    }
}
