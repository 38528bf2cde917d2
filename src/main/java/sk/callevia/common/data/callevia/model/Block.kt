/*
 * A content block read by Jackson, with is_published mapped to isPublished. Its params are read as
 * P, which Article and Caravan fix to the plain BlockParam.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

/**
 * A content block of a detail page; name tells its kind and params hold its content. Only
 * published blocks are shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Block<P : BlockParam>(
    override val id: Int? = null,
    val name: String? = null,
    @JsonProperty("is_published")
    val isPublished: Boolean? = null,
    val params: List<P>? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -8227460962536683431L
    }
}
