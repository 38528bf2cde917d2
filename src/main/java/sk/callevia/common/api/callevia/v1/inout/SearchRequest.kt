/*
 * Only the searched text is required. Village, radius and coordinates start null and stay mutable,
 * so a caller can narrow the search after building it.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * The searched text and where to search. The repository sends each field that is not null as a
 * query parameter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchRequest(
    val search: String,
    var villageId: Int? = null,
    var radius: Int? = null,
    var latitude: Double? = null,
    var longitude: Double? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -4541932933163568923L
    }
}
