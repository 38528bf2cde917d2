/*
 * Pages through a list call with one shared QueryParameters, whose page key is overwritten before
 * each request, and gathers the items of every page in order.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

/**
 * Loads every page of [params] into one list, page after page, until the last page the server
 * reports. If any page fails, the items already loaded are dropped and only the error is returned.
 */
internal suspend inline fun <reified T> CalleViaRepository.allPages(
    params: QueryParameters,
    crossinline fetch: suspend (QueryParameters) -> Pagination<T>
): Resource<List<T>> {
    var page = 1
    // Starts at 1, so the loop runs once before the first reply gives the real page count.
    var pages = 1
    val items = mutableListOf<T>()
    do {
        params["page"] = page
        when (val response = resource { fetch(params) }) {
            is Resource.Success -> {
                page += 1
                // A null page count is treated as one page. With pages = 3, the loop fetches pages
                // 1, 2 and 3 and stops once page reaches 4.
                pages = response.data.pages ?: 1
                items += response.data.data
            }
            is Resource.Error -> return Resource.Error(
                null,
                response.errors,
                response.code,
                response.message,
                response.cause
            )
        }
    } while (page <= pages)
    return Resource.Success(items)
}
