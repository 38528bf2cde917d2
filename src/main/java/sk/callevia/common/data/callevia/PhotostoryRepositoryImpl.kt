/*
 * Reads, creates, edits, deletes and rates photostories and their photos through the v1 API; each
 * call runs on the IO dispatcher and is wrapped in a Resource. The detail call asks for every
 * photo field and for the place with its village. The list call asks for lighter fields, newest
 * first, filtered by user and host when they are given. Ratings are read through the same
 * photostory endpoint using ratingsQuery, and toRatings then pulls them out of the result.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.CreatePhotostoryRequest
import sk.callevia.common.api.callevia.v1.inout.PhotostoriesRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.api.callevia.v1.inout.UpdatePhotostoryPhotoRequest
import sk.callevia.common.api.callevia.v1.inout.UpdatePhotostoryRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.PhotostoryPhoto
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource

class PhotostoryRepositoryImpl(
    override val api: CalleViaApi
) : PhotostoryRepository {

    override suspend fun get(id: Int): Resource<Photostory> = withContext(Dispatchers.IO) {
        // The "*" entry for photos asks for every field of each photo. Place, user and rating
        // comments come back nested in the same response.
        val params = QueryParameters().setProperties(
            "id",
            "name",
            "created_at",
            "author_name",
            "photo",
            "rating",
            "votes",
            mapOf("photos" to listOf("*")),
            mapOf("place" to listOf("id", "name", mapOf("village" to listOf("id", "name")))),
            mapOf("user" to listOf("id", "first_name", "nick_name", "last_name", "photo_file_name")),
            mapOf("ratings" to listOf("id", "comment"))
        )
        resource { api.v1.photostory(id, params) }
    }

    override suspend fun all(
        page: Int,
        size: Int,
        request: PhotostoriesRequest
    ): Resource<Pagination<Photostory>> = withContext(Dispatchers.IO) {
        // Example: all(1, 20, request with userId 5 and no host) sends page=1,
        // records_per_page=20, sort=-created_at and user_id=5, plus the field list.
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "sort" to "-created_at"
        ).setProperties(
            "id",
            "name",
            "created_at",
            "author_name",
            "photo",
            "rating",
            "votes",
            mapOf("place" to listOf("id", "name")),
            mapOf("user" to listOf("id", "first_name", "nick_name", "last_name", "photo_file_name")),
            mapOf("ratings" to listOf("id", "comment"))
        ).setIfNotNull(
            "user_id" to request.userId,
            "host" to request.host
        )
        resource { api.v1.photostories(params) }
    }

    override suspend fun create(request: CreatePhotostoryRequest): Resource<Photostory> = withContext(Dispatchers.IO) {
        resource { api.v1.createPhotostory(request) }
    }

    override suspend fun update(id: Int, request: UpdatePhotostoryRequest): Resource<Photostory> = withContext(Dispatchers.IO) {
        resource { api.v1.updatePhotostory(id, request) }
    }

    override suspend fun delete(id: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.deletePhotostory(id) }
    }

    /**
     * A photo is addressed by both the photostory id and its own photo id.
     */
    override suspend fun updatePhoto(
        id: Int,
        photoId: Int,
        request: UpdatePhotostoryPhotoRequest
    ): Resource<PhotostoryPhoto> = withContext(Dispatchers.IO) {
        resource { api.v1.updatePhotostoryPhoto(id, photoId, request) }
    }

    override suspend fun deletePhoto(id: Int, photoId: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.deletePhotostoryPhoto(id, photoId) }
    }

    override suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating> = withContext(Dispatchers.IO) {
        // rateEntity sends the points with the session id. The lambda sets which entity is rated,
        // here photoStoryId.
        rateEntity(points, sessionId) { photoStoryId = id }
    }

    override suspend fun ratings(id: Int): Resource<List<Rating>> = withContext(Dispatchers.IO) {
        val params = ratingsQuery()
        // The photostory is loaded with only the ratings fields, and the lambda picks its ratings
        // list out of the loaded object.
        resource { api.v1.photostory(id, params) }.toRatings { it.ratings }
    }
}
