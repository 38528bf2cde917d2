/*
 * Reads go themes and the events, places and tracks under one theme. Theme lists start from
 * goThemesQuery, which keeps non-deleted themes in sort_order with a fixed field set; each caller
 * then sets only the page size. Per-theme entity calls build their query from a
 * GoThemeEntityRequest and add the fields for the entity kind. Everything runs on the IO
 * dispatcher and returns a Resource.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.GoThemeEntityRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.GoTheme
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track

class GoThemeRepositoryImpl(
    override val api: CalleViaApi
) : GoThemeRepository {

    override suspend fun all(): Resource<Pagination<GoTheme>> = withContext(Dispatchers.IO) {
        val params = goThemesQuery()
        // Only records_per_page is added here; no page parameter is sent.
        params["records_per_page"] = 100
        resource { api.v1.goThemes(params) }
    }

    override suspend fun map(): Resource<List<GoTheme>> = withContext(Dispatchers.IO) {
        val params = goThemesQuery()
        // Unlike all, this passes allPages the query with 300 records per page and a call that
        // takes it. The result is a flat list rather than a Pagination.
        params["records_per_page"] = 300
        allPages(params) { api.v1.goThemes(it) }
    }

    override suspend fun map(id: Int): Resource<GoTheme> = withContext(Dispatchers.IO) {
        // Loads one theme with its places and events nested in a single request. Each nested
        // entity carries its village, poi and category fields.
        val params = QueryParameters().setProperties(
            "id",
            "name",
            mapOf("places" to listOf(
                "id", "name", "latitude", "longitude", "rating", "votes", "created_at", "photo", "category_icon",
                mapOf("village" to listOf("id", "name")),
                mapOf("pois" to listOf("is_deleted", "poi_id", "color")),
                mapOf("categories" to listOf("id", "name"))
            )),
            mapOf("events" to listOf(
                "id", "name", "start_at", "end_at", "latitude", "longitude", "rating", "votes",
                "not_provided_end_time", "created_at", "photo", "category_icon",
                mapOf("village" to listOf("id", "name")),
                mapOf("pois" to listOf("is_deleted", "poi_id", "color")),
                mapOf("categories" to listOf("id", "name"))
            ))
        )
        resource { api.v1.goTheme(id, params) }
    }

    override suspend fun events(
        id: Int,
        page: Int,
        size: Int,
        request: GoThemeEntityRequest
    ): Resource<Pagination<Event>> = withContext(Dispatchers.IO) {
        // Starts from the request's paging and filter query and adds the event fields, including
        // distance and ticket_event_id.
        val params = request.toQueryParameters(page, size).setProperties(
            "id", "name", "start_at", "end_at", "latitude", "longitude", "rating", "votes",
            "not_provided_end_time", "created_at", "distance", "photo", "ticket_event_id",
            mapOf("village" to listOf("id", "name")),
            mapOf("pois" to listOf("is_deleted", "poi_id", "color"))
        )
        resource { api.v1.goThemeEvents(id, params) }
    }

    override suspend fun places(
        id: Int,
        page: Int,
        size: Int,
        request: GoThemeEntityRequest
    ): Resource<Pagination<Place>> = withContext(Dispatchers.IO) {
        // Place pages add stars and distance to the common fields.
        val params = request.toQueryParameters(page, size).setProperties(
            "id", "name", "latitude", "longitude", "rating", "votes", "distance", "created_at", "photo", "stars",
            mapOf("village" to listOf("id", "name")),
            mapOf("pois" to listOf("is_deleted", "poi_id", "color"))
        )
        resource { api.v1.goThemePlaces(id, params) }
    }

    override suspend fun tracks(
        id: Int,
        page: Int,
        size: Int,
        request: GoThemeEntityRequest
    ): Resource<Pagination<Track>> = withContext(Dispatchers.IO) {
        // Track pages ask for length, difficulty, colors and file_name, and only the pois
        // relation.
        val params = request.toQueryParameters(page, size).setProperties(
            "id", "name", "length", "rating", "votes", "distance", "photo", "created_at", "difficulty", "color",
            "color_hex", "file_name",
            mapOf("pois" to listOf("is_deleted", "poi_id", "color"))
        )
        resource { api.v1.goThemeTracks(id, params) }
    }

    /**
     * Builds the base query for theme lists. Callers then write records_per_page into it, so it is
     * created fresh on every call and is never shared between requests.
     */
    private fun goThemesQuery() = QueryParameters(
        "is_deleted" to false,
        "sort" to "sort_order"
    ).setProperties(
        "id",
        "name",
        "main_color",
        "logo_image",
        "preferred_type",
        "sort_order",
        "valid_from",
        "valid_to"
    )

    /**
     * Page and size are always sent; sort, village and location filters are sent only when set.
     * For example, orderBy=null and villageId=4 give page, records_per_page and village_id=4.
     */
    private fun GoThemeEntityRequest.toQueryParameters(page: Int, size: Int) = QueryParameters(
        "page" to page,
        "records_per_page" to size
    ).setIfNotNull(
        "sort" to orderBy,
        "village_id" to villageId,
        "latitude" to latitude,
        "longitude" to longitude,
        "radius" to radius
    )
}
