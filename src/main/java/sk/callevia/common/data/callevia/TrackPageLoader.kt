/*
 * Loads every page of a filtered track list from the v1 API and merges the pages into one list.
 * load() turns the TracksRequest into query parameters, and the private load then loops over the
 * pages, calling fetch once per page. fetch refreshes the API token and makes the request; if the
 * server answers forbidden, it forces a refresh and retries once. All page requests share one
 * QueryParameters object, and only its "page" entry is rewritten each time, so one loader's calls
 * run in sequence.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.api.callevia.v1.inout.TracksRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.data.callevia.model.isForbidden

internal class TrackPageLoader(
    private val request: TracksRequest,
    private val repository: TrackRepositoryImpl
) {
    suspend fun load(): Resource<List<Track>> {
        val params = request.toQueryParameters()

        return load(params)
    }

    /**
     * Both counters start at 1, so the first page is always requested. After each success the page
     * number rises and the total is read from the response, with a missing total counted as 1. If
     * the response reports 3 pages, pages 1, 2 and 3 are fetched, and the loop ends when page
     * reaches 4.
     */
    private suspend fun load(params: QueryParameters): Resource<List<Track>> {
        var page = 1
        var pages = 1
        val tracks = mutableListOf<Track>()

        do {
            val resource = fetch(params, page)

            when (resource) {
                is Resource.Success -> {
                    page += 1
                    pages = resource.data.pages ?: 1
                    tracks.addAllUnique(resource.data.data)
                }
                is Resource.Error -> {
                    // A single failed page ends the whole load: tracks already gathered are
                    // discarded, and the error's details are passed on with no data.
                    return Resource.Error(
                        null,
                        resource.errors,
                        resource.code,
                        resource.message,
                        resource.cause
                    )
                }
            }
        } while (page <= pages)

        return Resource.Success(tracks)
    }

    private suspend fun fetch(
        params: QueryParameters,
        page: Int
    ): Resource<Pagination<Track>> {
        // Overwrites the page entry on the shared parameter object, so the retry below sends the
        // same page number.
        params["page"] = page

        // Any exception from the token refresh or the call becomes an error result instead of
        // being thrown.
        var resource: Resource<Pagination<Track>> = try {
            ApiTokenManager.refresh(repository.api)
            val data = repository.api.v1.tracks(params)
            Resource.Success(data)
        } catch (throwable: Throwable) {
            Resource.Error.from(throwable)
        }

        // A rejected token is refreshed by force and the request is sent once more.
        if (resource is Resource.Error && resource.isForbidden()) {
            ApiTokenManager.refresh(repository.api, true)
            resource = try {
                val data = repository.api.v1.tracks(params)
                Resource.Success(data)
            } catch (throwable: Throwable) {
                Resource.Error.from(throwable)
            }
        }

        return resource
    }

    /**
     * Every query asks only for approved, undeleted tracks, 300 per page, and names the fields to
     * return, with a nested selection for each track's pois and their poi_minis. Filters from the
     * request are added only when they are not null.
     */
    fun TracksRequest.toQueryParameters(): QueryParameters {
        val queryParameters = QueryParameters(
            "is_approved" to true,
            "is_deleted" to false,
            "records_per_page" to 300
        )
            .setProperties(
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
                "file_name",
                "start_locality",
                "end_locality",
                "bike",
                mapOf(
                    "pois" to listOf(
                        "id",
                        "is_deleted",
                        "poi_id",
                        "color",
                        mapOf("poi_minis" to listOf("id", "poi_id"))
                    )
                )
            )
            .setIfNotNull(
                "search" to search,
                "sort" to sort,
                "bikes" to bikes?.toQueryParameter { it.value },
                "difficulty" to difficulty,
                "color" to color,
                "latitude" to latitude,
                "longitude" to longitude,
                "radius" to radius,
                "tag_ids" to tagIds?.toQueryParameter(),
                "village_id" to villageId,
                "area_ids" to areaIds?.toQueryParameter(),
                "has_poi" to hasPoi,
                "track_type" to trackType.toQueryParameter { it.value }
            )

        return queryParameters
    }
}
