/*
 * Holds a photo's id and optional full and thumbnail paths, read by Jackson from JSON.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

/**
 * Extra JSON fields are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Photo(
    override val id: Int,
    val path: String? = null,
    @JsonProperty("thumbnail_path")
    val thumbnailPath: String? = null
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 6364185844401562887L
    }
}
