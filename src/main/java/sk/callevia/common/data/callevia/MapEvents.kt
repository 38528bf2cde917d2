/*
 * Loads every approved, non-deleted event that matches an events request, asking the API for up to
 * 300 records per page and a fixed set of fields, including nested village, POI, category and tag
 * fields. One parameter set is built once and reused, with only the page number changing per
 * request. Before each request the API token is refreshed, and a forbidden error triggers a forced
 * refresh and a single retry. Pages add up into one list, and the first failing page ends the load
 * with its error.
 */
package sk.callevia.common.data.callevia

import java.util.TimeZone

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden
import sk.callevia.common.util.DateUtils

internal suspend fun EventRepositoryImpl.mapEvents(request: EventsRequest): Resource<List<Event>> {
    val commonParams = QueryParameters(
        "is_approved" to true,
        "is_deleted" to false,
        "records_per_page" to 300
    )
        .setProperties(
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
            "category_icon",
            mapOf(
                "village" to listOf(
                    "id", "name"
                )
            ),
            mapOf(
                "pois" to listOf(
                    "id",
                    "is_deleted",
                    "poi_id",
                    "color",
                    mapOf(
                        "poi_minis" to listOf(
                            "id",
                            "poi_id",
                        )
                    )
                )
            ),
            mapOf("categories" to listOf("id", "name")),
            mapOf("tags" to listOf("id", "name")),
        )
        .setEventFilters(request)
    // page is the next page to ask for and pages is the total from the last response; both start
    // at 1 so the do-while sends at least one request.
    var page = 1
    var pages = 1
    val events = mutableListOf<Event>()
    do {
        // Overwrites the same key on the shared parameters each pass, so the filters and fields
        // set above stay unchanged.
        commonParams["page"] = page
        val response: Resource<Pagination<Event>> = try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.events(commonParams))
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            // Only a forbidden error gets the forced token refresh and one retry; a failing retry
            // is returned as it is, with no further attempts.
            if (error.isForbidden) {
                ApiTokenManager.refresh(api, forceRefresh = true)
                try {
                    Resource.Success(api.v1.events(commonParams))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
        when (response) {
            is Resource.Success -> {
                page += 1
                // A missing page count counts as 1. With pages = 3 the loop asks for pages 1, 2
                // and 3, then page becomes 4 and the loop ends.
                pages = response.data.pages ?: 1
                events += response.data.data
            }
            is Resource.Error -> {
                // Events from earlier pages are dropped; the error's details are copied into an
                // error typed for the list result.
                return Resource.Error(
                    null,
                    errors = response.errors,
                    code = response.code,
                    message = response.message,
                    cause = response.cause
                )
            }
        }
    } while (page <= pages)
    return Resource.Success(events)
}

/**
 * The filters of an events request, as the events list and the events map send them.
 */
internal fun QueryParameters.setEventFilters(request: EventsRequest) = setIfNotNull(
    "search" to request.search,
    "sort" to request.sort,
    "category_ids" to request.categoryIds?.toQueryParameter(),
    "area_ids" to request.areaIds?.toQueryParameter(),
    "village_id" to request.villageId,
    "latitude" to request.latitude,
    "longitude" to request.longitude,
    "radius" to request.radius,
    "date_from" to request.dateFrom?.let { DateUtils.format(it, true, TimeZone.getDefault()) },
    "date_to" to request.dateTo?.let { DateUtils.format(it, true, TimeZone.getDefault()) },
    "duration_type" to request.durationType,
    "tags" to request.tags?.toQueryParameter(QuotedStringTransform),
    "tag_ids" to request.tagIds?.toQueryParameter(),
    "company_ids" to request.companyIds?.toQueryParameter(),
    "exclude_ids" to request.excludeIds?.toQueryParameter(),
    "has_poi" to request.hasPoi,
    "promotions" to request.promotions?.toQueryParameter(PromotionQueryParameter),
)
