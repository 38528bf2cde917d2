/*
 * Holds a category read from JSON, with an Int id through Model. Every field is nullable, so a
 * partial object, such as one nested in a list, still reads.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * A category of places, events or articles. path is its position in the category tree and icon
 * the FontAwesome name shown on the map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Category(
    override val id: Int? = null,
    val name: String? = null,
    val path: String? = null,
    val icon: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -6034987004640180375L
    }
}
