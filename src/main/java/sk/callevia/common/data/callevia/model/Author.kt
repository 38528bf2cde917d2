/*
 * An author as Jackson reads it, with full_name mapped to fullName. Other JSON fields are ignored
 * and missing ones stay null.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

/**
 * An author of an article.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Author(
    override val id: Int? = null,
    @JsonProperty("full_name")
    val fullName: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 6118840215947370049L
    }
}
