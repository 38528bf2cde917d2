/*
 * Declares the search operations a CalleVia repository must offer: a plain search, a map search
 * and a history lookup, each suspending and returning a Resource that holds the result or an
 * error.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.SearchHistoryRequest
import sk.callevia.common.api.callevia.v1.inout.SearchRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Search
import sk.callevia.common.data.callevia.model.SearchHistory

interface SearchRepository : CalleViaRepository {

    suspend fun search(request: SearchRequest): Resource<Search>
    suspend fun mapSearch(request: SearchRequest): Resource<Search>
    suspend fun history(request: SearchHistoryRequest): Resource<SearchHistory>
}
