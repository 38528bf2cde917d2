/*
 * Fetches one page of favorite places for a given user and favorite card, and wraps the outcome in
 * a Resource. ApiTokenManager.refresh runs before the request. If the first attempt fails with a
 * forbidden error, the token is force-refreshed and the same query is sent exactly once more.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun loadFavoritePlaces(api: CalleViaApi, page: Int, size: Int, userId: Int, id: Int): Resource<Pagination<Place>> {
    // Results are sorted by -modified_at, and setProperties limits each place to the listed
    // fields, with only id and name for its village and a small subset of fields for each poi.
    val query = QueryParameters(
        "page" to page,
        "records_per_page" to size,
        "sort" to "-modified_at",
        "user_id" to userId,
        "favorite_card_id" to id,
    ).setProperties(
        mapOf(
            "place" to listOf(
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
                mapOf("village" to listOf("id", "name")),
                mapOf("pois" to listOf("is_deleted", "poi_id", "color")),
            ),
        ),
    )
    return try {
        ApiTokenManager.refresh(api)
        Resource.Success(api.v1.favoritePlaces(query))
    } catch (error: Throwable) {
        val failure = Resource.Error.from<Pagination<Place>>(error)
        // Only a forbidden failure earns the retry; any other error is returned as it is, and a
        // failure on the retry is returned as well.
        if (failure.isForbidden) {
            ApiTokenManager.refresh(api, forceRefresh = true)
            try {
                Resource.Success(api.v1.favoritePlaces(query))
            } catch (retryError: Throwable) {
                Resource.Error.from(retryError)
            }
        } else {
            failure
        }
    }
}
