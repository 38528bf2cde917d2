/*
 * Loads one page of favorite tracks for a user and favorite card, returning a Resource. It
 * refreshes the token first, and after a forbidden failure it force-refreshes and retries the
 * request once.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun loadFavoriteTracks(api: CalleViaApi, page: Int, size: Int, userId: Int, id: Int): Resource<Pagination<Track>> {
    // The query mirrors the favorite-places request: the same paging, sort and card filters, but
    // with track fields such as length and no village.
    val query = QueryParameters(
        "page" to page,
        "records_per_page" to size,
        "sort" to "-modified_at",
        "user_id" to userId,
        "favorite_card_id" to id,
    ).setProperties(
        mapOf(
            "track" to listOf(
                "id",
                "name",
                "length",
                "rating",
                "votes",
                "photo",
                "created_at",
                mapOf("pois" to listOf("is_deleted", "poi_id", "color")),
            ),
        ),
    )
    return try {
        ApiTokenManager.refresh(api)
        Resource.Success(api.v1.favoriteTracks(query))
    } catch (error: Throwable) {
        val failure = Resource.Error.from<Pagination<Track>>(error)
        // A forbidden error triggers a single retry after the forced token refresh; every other
        // error, and any retry failure, comes back as Resource.Error.
        if (failure.isForbidden) {
            ApiTokenManager.refresh(api, forceRefresh = true)
            try {
                Resource.Success(api.v1.favoriteTracks(query))
            } catch (retryError: Throwable) {
                Resource.Error.from(retryError)
            }
        } else {
            failure
        }
    }
}
