/*
 * Holds a connection record read from JSON: an integer id plus an optional name and type, which
 * are null when absent.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class Connection(
    override val id: Int,
    val name: String? = null,
    val type: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID: Long = 6310279846060781063
    }
}
