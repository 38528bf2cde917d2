/*
 * Fetches one page of events linked to a favorite card for a user, with the same flow as the
 * caravan fetch. It builds paged query parameters sorted by modified_at, refreshes the API token,
 * calls the favorite events endpoint and wraps the page in a Resource. Any throwable becomes
 * Resource.Error. Only a forbidden error triggers a forced token refresh and a single retry.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun FavoriteCardRepositoryImpl.fetchEvents(
    page: Int,
    size: Int,
    userId: Int,
    id: Int,
): Resource<Pagination<Event>> {
    // Unlike the caravan request, the event field list adds timing fields such as start_at, end_at
    // and not_provided_end_time, and asks for both the id and the name of the village.
    val parameters = QueryParameters(
        "page" to page,
        "records_per_page" to size,
        "sort" to "-modified_at",
        "user_id" to userId,
        "favorite_card_id" to id
    )
        .setProperties(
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
                    "distance",
                    "photo",
                    "ticket_event_id",
                    mapOf("village" to listOf("id", "name")),
                    mapOf(
                        "pois" to listOf(
                            "is_deleted",
                            "poi_id",
                            "color"
                        )
                    ),
                )
            )
        )
    try {
        ApiTokenManager.refresh(api)
        return Resource.Success(api.v1.favoriteEvents(parameters))
    } catch (t: Throwable) {
        val error = Resource.Error.from(t)
        if (!error.isForbidden) return error
        // Access was forbidden: force a token refresh and retry once.
        ApiTokenManager.refresh(api, true)
        // A failure of this second call is returned as an error, whatever its kind, and no third
        // attempt is made.
        return try {
            Resource.Success(api.v1.favoriteEvents(parameters))
        } catch (retryError: Throwable) {
            Resource.Error.from(retryError)
        }
    }
}
