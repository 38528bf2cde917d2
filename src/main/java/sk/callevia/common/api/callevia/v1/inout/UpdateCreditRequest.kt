/*
 * Body of a credit update with one required field, which Jackson writes under the debtor_id key.
 * Unknown keys are skipped when it reads one back.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Assigns the credit log to the debtor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateCreditRequest(
    @JsonProperty("debtor_id") val debtorId: Int
) : Serializable {
    companion object {
        private const val serialVersionUID = 3975106682765567928L
    }
}
