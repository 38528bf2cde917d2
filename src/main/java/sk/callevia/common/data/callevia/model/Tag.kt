/*
 * A named tag identified by an integer id through Model<Int>; both fields may be null and unknown
 * JSON keys are ignored.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class Tag(
    override val id: Int? = null,
    val name: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 5392016468391473717L
    }
}
