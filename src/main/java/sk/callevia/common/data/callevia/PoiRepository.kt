/*
 * Declares suspend reads of Poi records: one by its poi id, or a filtered page that defaults to
 * page 1 of 100.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.PoisRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Resource

interface PoiRepository : CalleViaRepository {

    suspend fun getByPoiId(poiId: Int): Resource<Poi>

    suspend fun all(
        page: Int = 1,
        size: Int = 100,
        request: PoisRequest = PoisRequest(),
    ): Resource<Pagination<Poi>>
}
