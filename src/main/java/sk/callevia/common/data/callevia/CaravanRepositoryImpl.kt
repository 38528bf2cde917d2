/*
 * Serves caravans from the API on the IO dispatcher. all and map both start from
 * toQueryParameters, which fixes the approval, deletion and teaser fields and then adds the
 * request's filters. all adds the page and its size, while map asks for 300 per page and lets
 * allPages walk every page. get asks for the full detail field set, and relations and rate reuse
 * the helpers shared with the article repository.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.CaravansRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource

/**
 * Keeps no state but api, and every call builds its own QueryParameters.
 */
class CaravanRepositoryImpl(
    override val api: CalleViaApi
) : CaravanRepository {

    override suspend fun all(
        page: Int,
        size: Int,
        request: CaravansRequest
    ): Resource<Pagination<Caravan>> = withContext(Dispatchers.IO) {
        // A fresh map is built on each call, so the page keys added next never carry over into
        // another request.
        val params = request.toQueryParameters()
        // Set after the filters. With the interface defaults, the call asks for page 1 with 100
        // caravans.
        params["page"] = page
        params["records_per_page"] = size
        resource { api.v1.caravans(params) }
    }

    /**
     * Returns a plain list instead of a page, with the same filters as all.
     */
    override suspend fun map(request: CaravansRequest): Resource<List<Caravan>> = withContext(Dispatchers.IO) {
        val params = request.toQueryParameters()
        // allPages overwrites page before each request, so only the page size is set here. With
        // 300 per page, 650 matches come back in three requests of 300, 300 and 50.
        params["records_per_page"] = 300
        // Any failed page turns the whole result into an Error, so the map never gets a partial
        // list.
        allPages(params) { api.v1.caravans(it) }
    }

    override suspend fun get(id: Int): Resource<Caravan> = withContext(Dispatchers.IO) {
        // The detail selection nests several levels: the village with its district and region, and
        // POIs with their mini-POIs, which carry photos, websites and videos. It also adds blocks,
        // brands, opening hours, attributes and ratings. setProperties writes nested lists as
        // name{...} groups, for example village{id,name,district{name,region{name}}}.
        val params = QueryParameters().setProperties(
            "id",
            "name",
            "perex",
            "stars",
            "latitude",
            "longitude",
            "address",
            "postal_code",
            "phone",
            "email",
            "website",
            "rating",
            "votes",
            "modified_at",
            "is_camping",
            "is_stellplatz",
            "is_shop",
            "is_rental",
            "is_service",
            "is_parking",
            "season_start",
            "season_end",
            "arrival_from",
            "arrival_to",
            "long_term_parking",
            "number_of_seats",
            "max_days",
            "green_zone",
            "near_city_center",
            "near_bus_stop",
            "environment_pollution_charge",
            "stellplatz_url",
            "stellplatz_web_id",
            "eshop_url",
            "rental_url",
            "service_url",
            "motor_home_price_day_season_main_from",
            "motor_home_price_day_season_main_to",
            "motor_home_price_day_season_low_from",
            "motor_home_price_day_season_low_to",
            "caravan_price_day_season_main_from",
            "caravan_price_day_season_main_to",
            "caravan_price_day_season_low_from",
            "caravan_price_day_season_low_to",
            "van_price_day_season_main_from",
            "van_price_day_season_main_to",
            "van_price_day_season_low_from",
            "van_price_day_season_low_to",
            "motor_home_deposit",
            "caravan_deposit",
            "van_deposit",
            "motor_home_min_days_season_main",
            "motor_home_min_days_season_low",
            "caravan_min_days_season_main",
            "caravan_min_days_season_low",
            "van_min_days_season_main",
            "van_min_days_season_low",
            "motor_home_weight35_under",
            "motor_home_weight35_over",
            "van_weight35_under",
            "van_weight35_over",
            mapOf("village" to listOf("id", "name", mapOf("district" to listOf("name", mapOf("region" to listOf("name")))))),
            mapOf("photos" to listOf("*")),
            mapOf("blocks" to listOf("id", "name", "is_published", mapOf("params" to listOf("name", "value")))),
            mapOf("opening_hours" to listOf("*")),
            mapOf("brands" to listOf("caravan_type", mapOf("brand" to listOf("id", "name", "brand_type")))),
            mapOf("attributes" to listOf("*")),
            mapOf("pois" to listOf("id", "is_deleted", "poi_id", "color", mapOf("poi_minis" to listOf("id", "poi_id", "name", "description", "latitude", "longitude", "photo", mapOf("photos" to listOf("*")), mapOf("websites" to listOf("id", "url")), mapOf("videos" to listOf("id", "url")))))),
            mapOf("ratings" to listOf("id", "comment"))
        )
        // The id is passed apart from params, which carry only the properties selection.
        resource { api.v1.caravan(id, params) }
    }

    override suspend fun relations(id: Int): Resource<Relations> = withContext(Dispatchers.IO) {
        // relationsOf is given the caravans type name and the id, just as the article repository
        // gives it articles.
        resource { api.v1.relations(relationsOf("caravans", id)) }
    }

    override suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating> = withContext(Dispatchers.IO) {
        // The block sets caravanId to id, in the place where the article repository sets
        // articleId.
        rateEntity(points, sessionId) { caravanId = id }
    }

    /**
     * Approved, non-deleted caravans with the teaser fields, filtered by the request; null filters
     * are left out.
     */
    private fun CaravansRequest.toQueryParameters() = QueryParameters(
        "is_approved" to true,
        "is_deleted" to false
    ).setProperties(
        "id",
        "name",
        "latitude",
        "longitude",
        "rating",
        "votes",
        "is_camping",
        "is_stellplatz",
        "is_shop",
        "is_service",
        "is_rental",
        "is_parking",
        "distance",
        "photo",
        "stars",
        "stellplatz_web_id",
        mapOf("village" to listOf("id", "name")),
        mapOf("pois" to listOf("id", "is_deleted", "poi_id", "color", mapOf("poi_minis" to listOf("id", "poi_id"))))
    ).setIfNotNull(
        "search" to search,
        "sort" to sort,
        "village_id" to villageId,
        "latitude" to latitude,
        "longitude" to longitude,
        "radius" to radius,
        "area_ids" to areaIds?.toQueryParameter(),
        "language_ids" to languageIds?.toQueryParameter(),
        "exclude_ids" to excludeIds?.toQueryParameter(),
        "is_camping" to isCamping,
        "is_stellplatz" to isStellplatz,
        "is_shop" to isShop,
        "is_rental" to isRental,
        "is_service" to isService,
        "is_parking" to isParking
    )
}
