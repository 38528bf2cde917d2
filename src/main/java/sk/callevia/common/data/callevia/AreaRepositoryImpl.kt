/*
 * Loads areas on the IO dispatcher and hands the API call to resource, which wraps the reply in a
 * Resource.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Area
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

class AreaRepositoryImpl(override val api: CalleViaApi) : AreaRepository {

    override suspend fun all(page: Int, size: Int): Resource<Pagination<Area>> = withContext(Dispatchers.IO) {
        // Asks only for the id and name of each area, sorted by name; page and size come straight
        // from the caller.
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "sort" to "name"
        ).setProperties("id", "name")
        resource { api.v1.areas(params) }
    }
}
