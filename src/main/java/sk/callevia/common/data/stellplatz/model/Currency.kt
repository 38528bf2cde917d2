/*
 * Holds a currency read from JSON and nested in both Country and Order. Its iso_code key fills
 * isoCode, which stays null when absent.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class Currency(
    override val id: Int,
    @param:JsonProperty("iso_code") val isoCode: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID: Long = -937548993785174042
    }
}
