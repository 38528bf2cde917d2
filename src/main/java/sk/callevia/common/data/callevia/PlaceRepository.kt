/*
 * Declares suspend place lookups, all returning Resource: a single place, a paged list, an unpaged
 * list for the map, and a place's ratings and relations, plus rating a place.
 */
package sk.callevia.common.data.callevia

import java.util.UUID
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource

interface PlaceRepository : CalleViaRepository {

    suspend fun get(id: Int): Resource<Place>

    suspend fun all(
        page: Int = 1,
        size: Int = 100,
        request: PlacesRequest = PlacesRequest(),
    ): Resource<Pagination<Place>>

    /**
     * Unlike all, this returns a plain list with no paging, filtered by the same PlacesRequest.
     */
    suspend fun map(request: PlacesRequest = PlacesRequest()): Resource<List<Place>>

    suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating>

    suspend fun ratings(id: Int): Resource<List<Rating>>

    suspend fun relations(id: Int): Resource<Relations>
}
