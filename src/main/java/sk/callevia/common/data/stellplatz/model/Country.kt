/*
 * Holds a country read from JSON with its ISO code and a nested Currency. Unknown keys are
 * skipped, and every field except id defaults to null.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class Country(
    override val id: Int,
    val name: String? = null,
    @param:JsonProperty("iso_code") val isoCode: String? = null,
    val currency: Currency? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID: Long = 7983393246372851625
    }
}
