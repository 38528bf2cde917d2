/*
 * Names the origin of an entity's content with an optional link; both fields may be null and
 * unknown JSON keys are skipped.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Where the content of an entity was taken from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Source(
    val name: String? = null,
    val url: String? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 8843367283497418712L
    }
}
