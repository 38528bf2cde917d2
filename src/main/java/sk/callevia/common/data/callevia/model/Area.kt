/*
 * An area as Jackson reads it: unknown JSON fields are ignored and a missing id or name stays
 * null.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * A tourist area that groups places, used as a filter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Area(
    override val id: Int? = null,
    val name: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -2449412520937286532L
    }
}
