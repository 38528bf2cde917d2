/*
 * Wraps a list of CreateCartItemRequest entries so several cart lines travel in one JSON body
 * under items.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serial
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateCartItemsRequest(val items: List<CreateCartItemRequest>) : Serializable {
    companion object {
        @Serial
        private const val serialVersionUID = 5872720831844577273L
    }
}
