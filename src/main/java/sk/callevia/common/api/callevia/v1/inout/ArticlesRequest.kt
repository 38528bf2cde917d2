/*
 * Every field defaults to null, so ArticlesRequest() asks for the unfiltered list and
 * ArticlesRequest(search = "lake") adds only the search parameter. The fields are val, so a
 * changed filter is a new instance made with copy.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Filters of the articles list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 * tags, excludeTags, categories and origin hold ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ArticlesRequest(
    val search: String? = null,
    val tags: Collection<Int>? = null,
    val excludeTags: Collection<Int>? = null,
    val categories: Collection<Int>? = null,
    val sort: String? = null,
    val origin: Collection<Int>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 3999015094990775084L
    }
}
