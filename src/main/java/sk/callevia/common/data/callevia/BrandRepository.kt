/*
 * Declares a suspending, paged brand listing filtered by a type string and wrapped in Resource.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Brand
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

interface BrandRepository : CalleViaRepository {
    suspend fun all(type: String): Resource<Pagination<Brand>>
}
