/*
 * Gives integer amounts of water, electricity and wifi to add to an order; Jackson ignores unknown
 * JSON properties on read.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serial
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExtendOrderRequest(val water: Int, val electricity: Int, val wifi: Int) : Serializable {
    companion object {
        @Serial
        private const val serialVersionUID = -3190034285231455746L
    }
}
