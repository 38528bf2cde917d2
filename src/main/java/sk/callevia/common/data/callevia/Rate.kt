/*
 * Sends one rating of an event for a session, tagged with the default locale as a language tag
 * such as en-US, after refreshing the API token. If the call fails with a forbidden error, the
 * token is force-refreshed and the same request is sent once more. Any other failure, or a failing
 * retry, comes back as an error resource.
 */
package sk.callevia.common.data.callevia

import java.util.Locale
import java.util.UUID

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.CreateRatingRequest
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun EventRepositoryImpl.rate(sessionId: UUID, points: Int, id: Int): Resource<Rating> {
    val request = CreateRatingRequest(
        points = points,
        locale = Locale.getDefault().toLanguageTag(),
        sessionId = sessionId.toString(),
        eventId = id
    )
    return try {
        ApiTokenManager.refresh(api)
        Resource.Success(api.v1.createRating(request))
    } catch (e: Throwable) {
        val error = Resource.Error.from(e)
        if (error.isForbidden) {
            ApiTokenManager.refresh(api, forceRefresh = true)
            try {
                Resource.Success(api.v1.createRating(request))
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
        } else {
            error
        }
    }
}
