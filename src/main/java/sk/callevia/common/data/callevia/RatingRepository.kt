/*
 * Declares the suspend operations on ratings, each returning a Resource: creating a rating for a
 * model class and id within a session, updating or deleting one by id and user, and adding photo
 * bytes to a rating.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import sk.callevia.common.api.callevia.v1.inout.RatingCreatedResponse
import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource

interface RatingRepository : CalleViaRepository {
    suspend fun create(
        model: Class<Model<*>>,
        id: Int,
        userId: Int?,
        points: Int,
        comment: String?,
        sessionId: UUID
    ): Resource<Rating>

    suspend fun delete(id: Int, userId: Int): Resource<Unit>

    suspend fun update(id: Int, userId: Int, points: Int, comment: String?): Resource<Rating>

    suspend fun createPhoto(id: Int, bytes: ByteArray): Resource<RatingCreatedResponse>
}
