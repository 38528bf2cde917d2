/*
 * Loads category lists from the v1 API: article and event categories one page at a time, place
 * categories as one list. Each call moves to the IO dispatcher and wraps the API result in a
 * Resource.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Category
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

class CategoryRepositoryImpl(override val api: CalleViaApi) : CategoryRepository {

    override suspend fun categoryArticles(page: Int, size: Int): Resource<Pagination<Category>> = withContext(Dispatchers.IO) {
        val params = pageOf(page, size)
        resource { api.v1.categoryArticles(params) }
    }

    override suspend fun categoryEvents(page: Int, size: Int): Resource<Pagination<Category>> = withContext(Dispatchers.IO) {
        val params = pageOf(page, size)
        resource { api.v1.categoryEvents(params) }
    }

    /**
     * Place categories take no paging parameters. They still ask for name order and the same four
     * fields as the paged calls.
     */
    override suspend fun categoryPlaces(): Resource<List<Category>> = withContext(Dispatchers.IO) {
        val params = QueryParameters("sort" to "name").setProperties("id", "name", "path", "icon")
        resource { api.v1.categoryPlaces(params) }
    }

    /**
     * Builds the shared query of both paged calls. Page and records_per_page come straight from
     * the caller, the sort is by name, and only id, name, path and icon are requested.
     */
    private fun pageOf(page: Int, size: Int) = QueryParameters(
        "page" to page,
        "records_per_page" to size,
        "sort" to "name"
    ).setProperties("id", "name", "path", "icon")
}
