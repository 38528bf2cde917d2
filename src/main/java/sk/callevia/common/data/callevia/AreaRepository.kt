/*
 * Declares the single area call, a paged list whose result is wrapped in Resource, so failures
 * come back as data.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Area
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

interface AreaRepository : CalleViaRepository {

    /**
     * The defaults ask for the first page with up to 300 areas.
     */
    suspend fun all(page: Int = 1, size: Int = 300): Resource<Pagination<Area>>
}
