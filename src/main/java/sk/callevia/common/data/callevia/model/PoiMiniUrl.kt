/*
 * Holds a URL and its type from JSON, reading the url_type key into urlType; unknown keys are
 * ignored and every field defaults to null.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import sk.callevia.common.data.Model

@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiMiniUrl(
    override val id: Int? = null,
    val url: String? = null,
    @JsonProperty("url_type")
    val urlType: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -2982483587814120396L
    }
}
