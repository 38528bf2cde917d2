/*
 * Fetches points of interest through the api's v1 pois call, either as a filtered page or as a
 * single record looked up by poi_id. Both methods build a QueryParameters object that fixes paging
 * and the published and not-deleted filters and declares a nested field selection, then make the
 * call on the IO dispatcher. Each call is preceded by ApiTokenManager.refresh; a failure that
 * isForbidden reports leads to one more refresh with true and a single retry, and any other
 * failure becomes a Resource.Error. getByPoiId then narrows the list response to its first record,
 * or to a not-found error.
 */
package sk.callevia.common.data.callevia

import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.PoisRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

/**
 * Holds no state of its own beyond the api, so both methods build their parameters from scratch on
 * every call and can run at the same time.
 */
class PoiRepositoryImpl(override val api: CalleViaApi) : PoiRepository {
    /**
     * page and size go out as the page and records_per_page parameters; the whole body, token
     * refresh included, runs on Dispatchers.IO, and the value of its last expression is the
     * result.
     */
    override suspend fun all(page: Int, size: Int, request: PoisRequest) = withContext(Dispatchers.IO) {
        // The first four parameters are set on every call. The request's optional filters go
        // through setIfNotNull, and areaIds uses a safe call, so a null list hands null rather
        // than a converted value. In setProperties a plain string names a field, and a map names a
        // related object with its own field list, nested as deep as needed: for example village,
        // then district, then region.
        val queryParameters = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "is_published" to true,
            "is_deleted" to false
        ).setIfNotNull(
            "search" to request.search,
            "sort" to request.sort,
            "area_ids" to request.areaIds?.toQueryParameter(),
            "village_id" to request.villageId,
            "latitude" to request.latitude,
            "longitude" to request.longitude,
            "radius" to request.radius,
            "has_poi_mini" to request.hasPoiMini,
            "has_poi_game" to request.hasPoiGame,
        ).setProperties(
            "id",
            "poi_id",
            "color",
            "distance",
            mapOf(
                "poi_minis" to listOf(
                    "id",
                    "poi_id",
                    "name",
                    "description",
                    "latitude",
                    "longitude",
                    "photo",
                    mapOf("photos" to listOf("*")),
                    mapOf("websites" to listOf("id", "url")),
                    mapOf("videos" to listOf("id", "url")),
                ),
            ),
            mapOf(
                "place" to listOf(
                    "id",
                    "name",
                    "latitude",
                    "longitude",
                    "rating",
                    "votes",
                    "created_at",
                    "photo",
                    "stars",
                    mapOf(
                        "village" to listOf(
                            "name",
                            mapOf("district" to listOf("name", mapOf("region" to listOf("name")))),
                        ),
                    ),
                ),
            ),
            mapOf(
                "event" to listOf(
                    "id",
                    "name",
                    "start_at",
                    "end_at",
                    "latitude",
                    "longitude",
                    "rating",
                    "votes",
                    "not_provided_end_time",
                    "created_at",
                    "photo",
                    "ticket_event_id",
                    mapOf(
                        "village" to listOf(
                            "name",
                            mapOf("district" to listOf("name", mapOf("region" to listOf("name")))),
                        ),
                    ),
                ),
            ),
            mapOf(
                "track" to listOf(
                    "id",
                    "name",
                    "length",
                    "rating",
                    "votes",
                    "photo",
                    "created_at",
                    "difficulty",
                    "color",
                    "color_hex",
                ),
            ),
            mapOf(
                "caravan" to listOf(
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
                    "photo",
                    "is_sacc_member",
                    "is_open_yearly",
                    "is_closed",
                    "season_start",
                    "season_end",
                    "created_at",
                    "stars",
                    "stellplatz_web_id",
                    mapOf(
                        "village" to listOf(
                            "name",
                            mapOf("district" to listOf("name", mapOf("region" to listOf("name")))),
                        ),
                    ),
                ),
            ),
        )

        // At most two pois calls happen here. The first is made after a normal refresh, and the
        // second only after a forbidden error.
        var response = try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.pois(queryParameters))
        } catch (ex: Throwable) {
            // Every Throwable from the refresh or the call is turned into a Resource.Error here,
            // so none of them propagates out of all.
            val error = Resource.Error.from(ex)
            if (error.isForbidden) {
                // Refreshes again with true before retrying the same queryParameters object, which
                // is reused unchanged.
                ApiTokenManager.refresh(api, true)

                try {
                    Resource.Success(api.v1.pois(queryParameters))
                } catch (ex: Throwable) {
                    // A failure of the retry is returned as it is; there is no third attempt, even
                    // if it is forbidden again.
                    Resource.Error.from(ex)
                }
            } else {
                // Errors that isForbidden does not flag skip the retry and are returned from the
                // first attempt.
                error
            }
        }

        // Either a Success wrapping the whole pois response or an Error; the response is not
        // unwrapped here, unlike in getByPoiId.
        response
    }

    /**
     * Asks for page 1 with one record per page, filtered by poi_id. The field set differs from
     * all: it adds blocks with their params, perex and photo lists, and leaves out distance and
     * the listing fields such as rating and votes.
     */
    override suspend fun getByPoiId(poiId: Int) = withContext(Dispatchers.IO) {
        val queryParameters = QueryParameters(
            "page" to 1,
            "records_per_page" to 1,
            "is_published" to true,
            "is_deleted" to false,
            "poi_id" to poiId
        )
            .setProperties(
                "id",
                "poi_id",
                "color",
                mapOf(
                    "blocks" to listOf(
                        "id",
                        "name",
                        "is_published",
                        mapOf("params" to listOf("name", "value"))
                    )
                ),
                mapOf(
                    "poi_minis" to listOf(
                        "id",
                        "poi_id",
                        "name",
                        "description",
                        "latitude",
                        "longitude",
                        "photo",
                        mapOf("photos" to listOf("*")),
                        mapOf("websites" to listOf("id", "url")),
                        mapOf("videos" to listOf("id", "url")),
                    ),
                ),
                mapOf(
                    "place" to listOf(
                        "id",
                        "name",
                        "perex",
                        "stars",
                        mapOf("photos" to listOf("*")),
                        mapOf(
                            "village" to listOf(
                                "name",
                                mapOf("district" to listOf("name", mapOf("region" to listOf("name")))),
                            ),
                        ),
                    ),
                ),
                mapOf(
                    "event" to listOf(
                        "id",
                        "name",
                        "perex",
                        mapOf("photos" to listOf("*")),
                        mapOf(
                            "village" to listOf(
                                "name",
                                mapOf("district" to listOf("name", mapOf("region" to listOf("name")))),
                            ),
                        ),
                    ),
                ),
                mapOf(
                    "track" to listOf(
                        "id",
                        "name",
                        "perex",
                    ),
                ),
                mapOf(
                    "caravan" to listOf(
                        "id",
                        "name",
                        "perex",
                        "stars",
                        mapOf("photos" to listOf("*")),
                        mapOf(
                            "village" to listOf(
                                "name",
                                mapOf("district" to listOf("name", mapOf("region" to listOf("name")))),
                            ),
                        ),
                    ),
                ),
            )

        // Uses the same refresh, forbidden check and single-retry flow as all, so a change to one
        // copy has to be made in the other as well.
        var response = try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.pois(queryParameters))
        } catch (ex: Throwable) {
            val error = Resource.Error.from(ex)
            if (error.isForbidden) {
                ApiTokenManager.refresh(api, true)

                try {
                    Resource.Success(api.v1.pois(queryParameters))
                } catch (ex: Throwable) {
                    Resource.Error.from(ex)
                }
            } else {
                error
            }
        }

        // Turns the list-shaped result into a single-record result: errors are rebuilt field by
        // field into a new Error rather than returned as they are.
        when (response) {
            is Resource.Error -> Resource.Error(
                errors = response.errors,
                code = response.code,
                message = response.message,
                cause = response.cause
            )
            is Resource.Success -> {
                // The record list is inside the response's data, so an empty list means no
                // published, undeleted poi matched. For example, poiId 42 with no match gives code
                // 404 and the message "Poi with id 42 was not found".
                if (response.data.data.isEmpty()) {
                    Resource.Error(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Poi with id $poiId was not found")
                } else {
                    // Only the first record is kept, and with records_per_page set to 1 the list
                    // holds no more than one record.
                    Resource.Success(response.data.data.first())
                }
            }
        }
    }
}
