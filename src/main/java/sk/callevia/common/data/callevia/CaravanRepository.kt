package sk.callevia.common.data.callevia

import java.util.UUID

import sk.callevia.common.api.callevia.v1.inout.CaravansRequest
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource

/**
 * Every method is a suspend call that reports failure inside the returned Resource.
 */
interface CaravanRepository : CalleViaRepository {

    /**
     * Defaults fetch page 1 with 100 caravans per page.
     */
    suspend fun all(
        page: Int = 1,
        size: Int = 100,
        request: CaravansRequest = CaravansRequest()
    ): Resource<Pagination<Caravan>>

    /**
     * Unlike all, the map returns every matching caravan as a plain list.
     */
    suspend fun map(request: CaravansRequest = CaravansRequest()): Resource<List<Caravan>>

    suspend fun get(id: Int): Resource<Caravan>

    suspend fun relations(id: Int): Resource<Relations>

    /**
     * Rates the caravan with the given id; points is the score, and sessionId goes along with the
     * rating.
     */
    suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating>
}
