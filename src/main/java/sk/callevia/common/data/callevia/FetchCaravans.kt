/*
 * Fetches one page of caravans linked to a favorite card for a user, as an extension on
 * FavoriteCardRepositoryImpl that uses its api. It builds query parameters with paging, a
 * modified_at sort and a field list, refreshes the API token, calls the favorite caravans endpoint
 * and wraps the page in Resource.Success. Any throwable becomes Resource.Error. A forbidden error
 * gets one forced token refresh and one retry, while any other error is returned at once.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun FavoriteCardRepositoryImpl.fetchCaravans(
    page: Int,
    size: Int,
    userId: Int,
    id: Int,
): Resource<Pagination<Caravan>> {
    // setProperties names the caravan fields to request, and the nested maps name the fields
    // wanted from the related village and pois.
    val parameters = QueryParameters(
        "page" to page,
        "records_per_page" to size,
        "sort" to "-modified_at",
        "user_id" to userId,
        "favorite_card_id" to id
    )
        .setProperties(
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
                    "distance",
                    "photo",
                    "stars",
                    "stellplatz_web_id",
                    mapOf("village" to listOf("name")),
                    mapOf(
                        "pois" to listOf(
                            "is_deleted",
                            "poi_id",
                            "color"
                        )
                    )
                )
            )
        )
    try {
        // This refresh is not forced, so the first attempt runs with whatever token the manager
        // keeps; the forced refresh runs only on the forbidden path.
        ApiTokenManager.refresh(api)
        return Resource.Success(api.v1.favoriteCaravans(parameters))
    } catch (t: Throwable) {
        val error = Resource.Error.from<Pagination<Caravan>>(t)
        if (!error.isForbidden) return error
        // Access was forbidden: force a token refresh and retry once.
        ApiTokenManager.refresh(api, true)
        // The retry is made exactly once with the same parameters, and a second failure, forbidden
        // or not, is returned as an error with no further refresh.
        return try {
            Resource.Success(api.v1.favoriteCaravans(parameters))
        } catch (retryError: Throwable) {
            Resource.Error.from(retryError)
        }
    }
}
