/*
 * All six id collections are required, though each may be empty. A caller with no history of one
 * type passes an empty collection, not null.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Ids of the entities of the search history, by type, to load them in one call. The repository
 * sends them as query parameters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchHistoryRequest(
    val caravans: Collection<Int>,
    val places: Collection<Int>,
    val events: Collection<Int>,
    val tracks: Collection<Int>,
    val pois: Collection<Int>,
    val articles: Collection<Int>
) : Serializable {
    companion object {
        private const val serialVersionUID = -1741478275739640438L
    }
}
