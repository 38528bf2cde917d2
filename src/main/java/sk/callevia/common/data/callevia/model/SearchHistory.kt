/*
 * Wraps the history entities under a nullable data field, null when the answer carries none;
 * unknown JSON keys are ignored.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * The entities of the search history, fetched by their ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchHistory(
    val data: Search? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = -8601546785617906531L
    }
}
