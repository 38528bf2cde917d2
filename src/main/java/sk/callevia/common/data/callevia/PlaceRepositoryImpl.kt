/*
 * Loads places from the v1 API: one place in full detail, filtered pages, a map list, ratings and
 * relations, and it also sends ratings. List and map calls share toQueryParameters, which keeps
 * approved, non-deleted places, requests teaser fields and adds only the filters set on the
 * PlacesRequest. all then adds page and size; map sets 300 per page and hands the query to
 * allPages. Calls run on the IO dispatcher and return a Resource.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource

class PlaceRepositoryImpl(
    override val api: CalleViaApi
) : PlaceRepository {

    override suspend fun get(id: Int): Resource<Place> = withContext(Dispatchers.IO) {
        // The detail query nests several levels of related data: the village with its district and
        // region names, poi blocks and mini pois with their photos, websites and videos, events,
        // tracks starting at the place, photostories and rating comments. One response therefore
        // holds the place and all its related items.
        val params = QueryParameters().setProperties(
            "id",
            "name",
            "stars",
            "perex",
            "latitude",
            "longitude",
            "location",
            "street",
            "postal_code",
            "phone",
            "email",
            "website",
            "facebook",
            "rating",
            "votes",
            "modified_at",
            "category_icon",
            "transport",
            "parking",
            "payments",
            "languages",
            "accommodation",
            "food",
            "suitable_for",
            "seasons",
            "has_external_online_reservation",
            "external_url",
            mapOf("village" to listOf("id", "name", mapOf("district" to listOf("name", mapOf("region" to listOf("name")))))),
            mapOf("area" to listOf("id", "name")),
            mapOf("photos" to listOf("*")),
            mapOf("blocks" to listOf("id", "name", "is_published", mapOf("params" to listOf("name", "value")))),
            mapOf("opening_hours" to listOf("*")),
            mapOf("source" to listOf("name", "url")),
            mapOf("tags" to listOf("id", "name")),
            mapOf("categories" to listOf("id", "name", "path", "icon")),
            mapOf("pois" to listOf("id", "is_deleted", "poi_id", "color",
                mapOf("blocks" to listOf("id", "name", "is_published", mapOf("params" to listOf("name", "value")))),
                mapOf("poi_minis" to listOf("id", "poi_id", "name", "description", "latitude", "longitude", "photo", mapOf("photos" to listOf("*")), mapOf("websites" to listOf("id", "url")), mapOf("videos" to listOf("id", "url")))))),
            mapOf("events" to listOf("id", "name", "start_at", "end_at", "latitude", "longitude", "rating", "votes", "not_provided_end_time", "created_at", "photo",
                mapOf("village" to listOf("id", "name")),
                mapOf("pois" to listOf("is_deleted", "poi_id", "color")))),
            mapOf("tracks_start" to listOf("id", "name", "length", "rating", "votes", "photo", "created_at", "difficulty", "color", "color_hex", "file_name",
                mapOf("pois" to listOf("is_deleted", "poi_id", "color")))),
            mapOf("photostories" to listOf("id", "name", "created_at", "photo", "rating", "votes")),
            mapOf("ratings" to listOf("id", "comment"))
        )
        resource { api.v1.place(id, params) }
    }

    override suspend fun all(
        page: Int,
        size: Int,
        request: PlacesRequest
    ): Resource<Pagination<Place>> = withContext(Dispatchers.IO) {
        val params = request.toQueryParameters()
        // Page and size are written into the fresh query from toQueryParameters. For example,
        // all(2, 50, request with only search set to "spa") sends is_approved=true,
        // is_deleted=false, search=spa, page=2 and records_per_page=50, plus the fields.
        params["page"] = page
        params["records_per_page"] = size
        resource { api.v1.places(params) }
    }

    override suspend fun map(request: PlacesRequest): Resource<List<Place>> = withContext(Dispatchers.IO) {
        val params = request.toQueryParameters()
        // No page is set; allPages receives the filtered query with 300 records per page and
        // returns a flat list.
        params["records_per_page"] = 300
        allPages(params) { api.v1.places(it) }
    }

    override suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating> = withContext(Dispatchers.IO) {
        // Same rating path as photostories, but the lambda sets placeId.
        rateEntity(points, sessionId) { placeId = id }
    }

    override suspend fun ratings(id: Int): Resource<List<Rating>> = withContext(Dispatchers.IO) {
        val params = ratingsQuery()
        // Reads ratings through the place endpoint with only the ratings fields, then takes the
        // list from the loaded place.
        resource { api.v1.place(id, params) }.toRatings { it.ratings }
    }

    override suspend fun relations(id: Int): Resource<Relations> = withContext(Dispatchers.IO) {
        // relationsOf builds entity=places and entity_id=id, the same query shape that
        // eventRelations uses with events.
        resource { api.v1.relations(relationsOf("places", id)) }
    }

    /**
     * Approved, non-deleted places with the teaser fields, filtered by the request; null filters
     * are left out.
     */
    private fun PlacesRequest.toQueryParameters() = QueryParameters(
        "is_approved" to true,
        "is_deleted" to false
    ).setProperties(
        "id",
        "name",
        "latitude",
        "longitude",
        "rating",
        "votes",
        "distance",
        "created_at",
        "photo",
        "stars",
        "category_icon",
        mapOf("village" to listOf("id", "name")),
        mapOf("pois" to listOf("id", "is_deleted", "poi_id", "color", mapOf("poi_minis" to listOf("id", "poi_id")))),
        mapOf("categories" to listOf("id", "name")),
        mapOf("tags" to listOf("id", "name"))
    ).setIfNotNull(
        "search" to search,
        "sort" to sort,
        "category_ids" to categories?.toQueryParameter(),
        "area_ids" to areaIds?.toQueryParameter(),
        "village_id" to villageId,
        "latitude" to latitude,
        "longitude" to longitude,
        "radius" to radius,
        "tag_ids" to tagIds?.toQueryParameter(),
        "exclude_ids" to excludeIds?.toQueryParameter(),
        "has_poi" to hasPoi
    )
}
