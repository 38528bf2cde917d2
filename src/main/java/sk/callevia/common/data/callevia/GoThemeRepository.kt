/*
 * Declares the go-theme data contract: listing themes, map lookups of all themes or one by id, and
 * paged events, places and tracks tied to one theme. Each call suspends and returns a Resource.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.GoThemeEntityRequest
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.GoTheme
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track

interface GoThemeRepository : CalleViaRepository {

    suspend fun all(): Resource<Pagination<GoTheme>>

    suspend fun map(): Resource<List<GoTheme>>

    suspend fun map(id: Int): Resource<GoTheme>

    /**
     * The paged calls default to page 1 with 100 records and a default GoThemeEntityRequest.
     * Callers pass other values to reach later pages or to shape the request.
     */
    suspend fun events(
        id: Int,
        page: Int = 1,
        size: Int = 100,
        request: GoThemeEntityRequest = GoThemeEntityRequest(),
    ): Resource<Pagination<Event>>

    suspend fun places(
        id: Int,
        page: Int = 1,
        size: Int = 100,
        request: GoThemeEntityRequest = GoThemeEntityRequest(),
    ): Resource<Pagination<Place>>

    suspend fun tracks(
        id: Int,
        page: Int = 1,
        size: Int = 100,
        request: GoThemeEntityRequest = GoThemeEntityRequest(),
    ): Resource<Pagination<Track>>
}
