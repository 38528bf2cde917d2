/*
 * Declares photo upload for a photostory from raw bytes, reporting success or failure as
 * Resource<Unit>.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Resource

interface PhotoRepository : CalleViaRepository {
    /** Uploads `bytes` for the photostory. */
    suspend fun uploadForPhotostory(
        bytes: ByteArray,
        photostoryId: Int,
        userId: Int,
        sortOrder: Int,
        description: String?
    ): Resource<Unit>
}
