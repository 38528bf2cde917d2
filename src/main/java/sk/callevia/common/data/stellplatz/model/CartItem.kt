/*
 * Holds one cart line read from JSON, with its product type, quantity and price; each field is
 * null when the payload omits it, and unknown keys are ignored.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model
import sk.callevia.common.data.stellplatz.model.enums.ProductType

/**
 * Entity representing a cart item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CartItem(
        override val id: Int,

        val product: ProductType? = null,

        val quantity: Int? = null,

        val price: Double? = null) : Model<Int> {

    companion object {
        @JvmStatic
        private val serialVersionUID: Long = -7483170897823084883L
    }
}
