/*
 * Jackson writes creditQrUUID under credit_qr_uuid in the usual 36-character text form, such as
 * 123e4567-e89b-12d3-a456-426614174000, and debtorId under debtor_id.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable
import java.util.UUID

/**
 * Charges the debtor with the credits of a scanned credit QR code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChargeCreditsRequest(
    @JsonProperty("debtor_id") val debtorId: Int,
    @JsonProperty("credit_qr_uuid") val creditQrUUID: UUID
) : Serializable {
    companion object {
        private const val serialVersionUID = 946773480934094175L
    }
}
