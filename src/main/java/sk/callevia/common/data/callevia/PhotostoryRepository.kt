/*
 * Declares the suspend operations for photostories: reading one or a page, creating, updating and
 * deleting them, editing or removing a single photo within one, and rating. Every result is
 * wrapped in Resource, so callers branch on success or error.
 */
package sk.callevia.common.data.callevia

import java.util.UUID
import sk.callevia.common.api.callevia.v1.inout.CreatePhotostoryRequest
import sk.callevia.common.api.callevia.v1.inout.PhotostoriesRequest
import sk.callevia.common.api.callevia.v1.inout.UpdatePhotostoryPhotoRequest
import sk.callevia.common.api.callevia.v1.inout.UpdatePhotostoryRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.PhotostoryPhoto
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource

interface PhotostoryRepository : CalleViaRepository {

    suspend fun get(id: Int): Resource<Photostory>

    /**
     * By default this fetches page 1 with up to 100 items and a default-constructed filter
     * request.
     */
    suspend fun all(
        page: Int = 1,
        size: Int = 100,
        request: PhotostoriesRequest = PhotostoriesRequest(),
    ): Resource<Pagination<Photostory>>

    suspend fun create(request: CreatePhotostoryRequest): Resource<Photostory>

    suspend fun update(id: Int, request: UpdatePhotostoryRequest): Resource<Photostory>

    suspend fun delete(id: Int): Resource<Unit>

    /**
     * A photo is addressed by both the photostory id and its own photo id.
     */
    suspend fun updatePhoto(
        id: Int,
        photoId: Int,
        request: UpdatePhotostoryPhotoRequest,
    ): Resource<PhotostoryPhoto>

    suspend fun deletePhoto(id: Int, photoId: Int): Resource<Unit>

    /**
     * The points value is sent together with a session UUID for the given photostory.
     */
    suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating>

    suspend fun ratings(id: Int): Resource<List<Rating>>
}
