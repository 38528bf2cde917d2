/*
 * Fetches every approved, non-deleted place of type poi for one track by walking the paginated API
 * until the page count it reports is reached. A fixed field selection plus the optional filters
 * from the request form one parameter map, which is reused for each page with only "page" changed.
 * Each call refreshes the token first, and a forbidden error triggers one forced refresh and a
 * single retry. Any remaining error stops the walk and returns an error with no partial data.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun trackAllPlaces(
    size: Int,
    request: PlacesRequest,
    repository: TrackRepositoryImpl,
    trackId: Int,
): Resource<List<Place>> {
    val parameters = QueryParameters(
        "is_approved" to true,
        "is_deleted" to false,
        "place_type" to "poi",
        "records_per_page" to size,
    ).setProperties(
        "id",
        "name",
        "latitude",
        "longitude",
        "rating",
        "votes",
        "created_at",
        "photo",
        "category_icon",
        mapOf("village" to listOf("id", "name")),
        mapOf("pois" to listOf("is_deleted", "poi_id", "color")),
        mapOf("categories" to listOf("id", "name")),
        mapOf("tags" to listOf("id", "name")),
    ).setIfNotNull(
        "search" to request.search,
        "sort" to request.sort,
        "category_ids" to request.categories?.toQueryParameter(),
        "area_ids" to request.areaIds?.toQueryParameter(),
        "village_id" to request.villageId,
        "latitude" to request.latitude,
        "longitude" to request.longitude,
        "radius" to request.radius,
        "tag_ids" to request.tagIds?.toQueryParameter(),
        "exclude_ids" to request.excludeIds?.toQueryParameter(),
        "has_poi" to request.hasPoi,
    )
    val places = mutableListOf<Place>()
    // pages starts at 1 so the loop runs at least once; the real total comes from the first
    // successful response.
    var page = 1
    var pages =
        1
    do {
        // The same map is reused on each pass, so the page entry is overwritten rather than added.
        parameters["page"] = page
        val response = try {
            ApiTokenManager.refresh(repository.api)
            Resource.Success(
                repository.api.v1.trackPlaces(
                    trackId,
                    parameters,
                )
            )
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            // Only forbidden errors are retried; any other error is returned unchanged.
            if (error.isForbidden) {
                // Retry once with a forced token refresh
                ApiTokenManager.refresh(repository.api, true)
                try {
                    Resource.Success(
                        repository.api.v1.trackPlaces(
                            trackId,
                            parameters,
                        )
                    )
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
        when (response) {
            is Resource.Success -> {
                page++
                pages = response.data.pages ?: 1
                places.addAll(
                    response.data.data
                )
            }
            is Resource.Error -> return Resource.Error(
                null,
                response.errors,
                response.code,
                response.message,
                response.cause,
            )
        }
    } while (page <= pages)
    return Resource.Success(places)
}
