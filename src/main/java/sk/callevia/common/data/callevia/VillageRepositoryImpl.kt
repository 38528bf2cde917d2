/*
 * Lists villages through api.v1.villages on Dispatchers.IO, asking for id, name, position and the
 * names of the district and region.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Village

class VillageRepositoryImpl(override val api: CalleViaApi) : VillageRepository {

    override suspend fun all(page: Int, size: Int, search: String?): Resource<Pagination<Village>> = withContext(Dispatchers.IO) {
        // The defaults from VillageRepository apply here, so all() sends page=1,
        // records_per_page=100 and sort=name. search goes through setIfNotNull.
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "sort" to "name"
        ).setProperties(
            "id",
            "name",
            "latitude",
            "longitude",
            mapOf("district" to listOf("name", mapOf("region" to listOf("name"))))
        ).setIfNotNull(
            "search" to search
        )
        resource { api.v1.villages(params) }
    }
}
