/*
 * Pairs a ProductType with a quantity for one cart line; extra JSON fields are ignored when
 * Jackson reads it.
 */
package sk.callevia.common.api.stellplatz.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serial
import java.io.Serializable

import sk.callevia.common.data.stellplatz.model.enums.ProductType

@JsonIgnoreProperties(ignoreUnknown = true)
data class CreateCartItemRequest(val product: ProductType, val quantity: Int) : Serializable {
    companion object {
        @Serial
        private const val serialVersionUID = 5895892822734639922L
    }
}
