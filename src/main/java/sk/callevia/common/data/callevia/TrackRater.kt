/*
 * Submits one user rating for a track through the v1 API, tagged with the device's default locale
 * and a session id, and returns the created Rating or an error result. It uses the same pattern as
 * the track loader: refresh the token and send, and on a forbidden answer force a refresh and send
 * the same request once more.
 */
package sk.callevia.common.data.callevia

import java.util.Locale
import java.util.UUID

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.CreateRatingRequest
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal class TrackRater(
    private val sessionId: UUID,
    private val points: Int,
    private val id: Int,
    private val repository: TrackRepositoryImpl
) {
    suspend fun rate(): Resource<Rating> {
        // The locale is sent as a BCP 47 language tag such as en-US, not in the en_US form that
        // Locale.toString gives.
        val locale = Locale.getDefault().toLanguageTag()
        val session = sessionId.toString()
        val request = CreateRatingRequest(
            points = points,
            locale = locale,
            sessionId = session,
            trackId = id
        )

        var resource: Resource<Rating> = try {
            ApiTokenManager.refresh(repository.api)
            val data = repository.api.v1.createRating(request)
            Resource.Success(data)
        } catch (throwable: Throwable) {
            Resource.Error.from(throwable)
        }

        // A rejected token is refreshed by force and the request is sent once more.
        if (resource is Resource.Error && resource.isForbidden()) {
            ApiTokenManager.refresh(repository.api, true)
            resource = try {
                val data = repository.api.v1.createRating(request)
                Resource.Success(data)
            } catch (throwable: Throwable) {
                Resource.Error.from(throwable)
            }
        }

        return resource
    }
}
