/*
 * Sends a user's ratings to the CalleVia v1 API: creating, updating, uploading a photo for, and
 * deleting them. Every method switches to the IO dispatcher and calls ApiTokenManager.refresh(api)
 * before the API request. Any throwable is turned into a Resource.Error through
 * Resource.Error.from, so failures come back as values rather than exceptions. The one exception
 * is an unsupported model in create, which is thrown to the caller. The only state the repository
 * holds is the api, which it also passes to the token manager.
 */
package sk.callevia.common.data.callevia

import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.CreateRatingRequest
import sk.callevia.common.api.callevia.v1.inout.RatingCreatedResponse
import sk.callevia.common.api.callevia.v1.inout.UpdateRatingRequest
import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.data.callevia.model.isForbidden

class RatingRepositoryImpl(override val api: CalleViaApi) :
    RatingRepository {

    /**
     * The model is matched by exact class equality against seven classes, and the matching class
     * decides which target id field on the request receives id. A subclass or any other class
     * reaches the else branch.
     */
    override suspend fun create(
        model: Class<Model<*>>,
        id: Int,
        userId: Int?,
        points: Int,
        comment: String?,
        sessionId: UUID,
    ): Resource<Rating> =
        withContext(Dispatchers.IO) {
            // The locale comes from the device default as a BCP 47 tag, for example "sk-SK". The
            // UUID session id is sent in its string form.
            val request = CreateRatingRequest(
                points = points,
                locale = Locale.getDefault().toLanguageTag(),
                sessionId = sessionId.toString(),
                userId = userId,
                comment = comment,
            )

            // This check runs before the try block, so the IllegalArgumentException for an
            // unsupported model escapes to the caller instead of becoming a Resource.Error.
            when (model) {
                Article::class.java -> request.articleId = id
                Caravan::class.java -> request.caravanId = id
                Event::class.java -> request.eventId = id
                Photostory::class.java -> request.photoStoryId = id
                Place::class.java -> request.placeId = id
                Track::class.java -> request.trackId = id
                Village::class.java -> request.villageId = id
                else -> throw IllegalArgumentException("Rated model not supported")
            }

            // On a forbidden response the token is force-refreshed and the call retried once
            try {
                ApiTokenManager.refresh(api)
                Resource.Success(api.v1.createRating(request))
            } catch (e: Throwable) {
                val error = Resource.Error.from(e)
                // Errors that are not forbidden, such as a network failure, are returned at once
                // with no retry.
                if (!error.isForbidden()) return@withContext error
                ApiTokenManager.refresh(api, true)
                try {
                    // The retry reuses the same request object, so the target id set above is sent
                    // again. A second failure of any kind is returned as an error without a
                    // further attempt.
                    Resource.Success(api.v1.createRating(request))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            }
        }

    /**
     * Unlike create, userId is required here and no locale or session id is sent.
     */
    override suspend fun update(id: Int, userId: Int, points: Int, comment: String?): Resource<Rating> =
        withContext(Dispatchers.IO) {
            val request = UpdateRatingRequest(
                points = points,
                comment = comment,
                userId = userId
            )
            // On a forbidden response the token is force-refreshed and the call retried once
            try {
                ApiTokenManager.refresh(api)
                Resource.Success(api.v1.updateRating(id, request))
            } catch (e: Throwable) {
                val error = Resource.Error.from(e)
                if (!error.isForbidden()) return@withContext error
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.updateRating(id, request))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            }
        }

    override suspend fun createPhoto(id: Int, bytes: ByteArray): Resource<RatingCreatedResponse> =
        withContext(Dispatchers.IO) {
            // The body is built once and reused by the retry. Its content type is always
            // image/jpeg, whatever the bytes contain.
            val body = bytes.toRequestBody("image/jpeg".toMediaType())
            // On a forbidden response the token is force-refreshed and the call retried once
            try {
                ApiTokenManager.refresh(api)
                Resource.Success(api.v1.createRatingPhoto(id, body))
            } catch (e: Throwable) {
                val error = Resource.Error.from(e)
                if (!error.isForbidden()) return@withContext error
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.createRatingPhoto(id, body))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            }
        }

    override suspend fun delete(id: Int, userId: Int): Resource<Unit> =
        withContext(Dispatchers.IO) {
            // On a forbidden response the token is force-refreshed and the call retried once
            try {
                ApiTokenManager.refresh(api)
                // Any result of deleteRating is discarded, and success is reported as
                // Resource.Success(Unit).
                api.v1.deleteRating(id, userId)
                Resource.Success(Unit)
            } catch (e: Throwable) {
                val error = Resource.Error.from(e)
                if (!error.isForbidden()) return@withContext error
                ApiTokenManager.refresh(api, true)
                try {
                    // The retry sends the same id and userId as the first attempt.
                    api.v1.deleteRating(id, userId)
                    Resource.Success(Unit)
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            }
        }
}
