/*
 * Result of finishing an order, read from JSON by Jackson with unknown keys ignored. Every field
 * is nullable and defaults to null, so a response missing any key still deserializes.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Finish order result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderFinish(
        /**
         * The success.
         */
        val success: Boolean? = null,

        /**
         * The message.
         */
        val message: String? = null,

        /**
         * The code.
         */
        val code: Int? = null,

        /**
         * The card payment url
         */
        @JsonProperty("card_payment_url") val cardPaymentUrl: String? = null) : Serializable {


    companion object {
        /**
         * Fixed serialization version; changing it stops earlier serialized instances from
         * deserializing.
         */
        private const val serialVersionUID: Long = -3475520776595684834L
    }
}
