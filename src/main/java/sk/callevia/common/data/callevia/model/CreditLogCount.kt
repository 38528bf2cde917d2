/*
 * Wraps the single count field of a JSON reply; a reply without a count leaves it null rather than
 * 0.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * The number of credit logs that match a filter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreditLogCount(
    val count: Int? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = -2605931001359311395L
    }
}
