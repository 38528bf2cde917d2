/*
 * Uploads JPEG bytes as a photo attached to a photostory, on the IO dispatcher. The multipart call
 * lives in a local function so it can be sent twice: once after a normal token refresh, and once
 * more after a forced refresh if the first failure is forbidden. Failures come back as a
 * Resource.Error value.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

/**
 * Impl of [PhotoRepository].
 */
internal class PhotoRepositoryImpl(
    override val api: CalleViaApi,
) : PhotoRepository {
    /**
     * Returns Success(Unit) if either attempt succeeds. If the retry also fails, the error reports
     * the second exception, not the first.
     */
    override suspend fun uploadForPhotostory(
        bytes: ByteArray,
        photostoryId: Int,
        userId: Int,
        sortOrder: Int,
        description: String?,
    ): Resource<Unit> = withContext(Dispatchers.IO) {
        suspend fun upload() {
            api.v1.uploadPhoto(
                file = bytes.toRequestBody("image/jpeg".toMediaType()),
                imageTypes = arrayOf(
                    "teaser".toRequestBody(),
                    "intro".toRequestBody()
                ),
                entity = "photo-stories".toRequestBody(),
                entityId = photostoryId.toString().toRequestBody(),
                editorId = userId.toString().toRequestBody(),
                sortOrder = sortOrder.toString().toRequestBody(),
                description = (description ?: "").toRequestBody()
            )
        }

        try {
            ApiTokenManager.refresh(api)
            upload()
            Resource.Success(Unit)
        } catch (e: Throwable) {
            val errResponse = Resource.Error.from(e)
            // Only a forbidden error earns one retry, after a forced token refresh. Any other
            // error skips the retry and is returned unchanged.
            if (errResponse.isForbidden()) {
                ApiTokenManager.refresh(api, forceRefresh = true)
                try {
                    upload()
                    return@withContext Resource.Success(Unit)
                } catch (e: Throwable) {
                    return@withContext Resource.Error.from(e)
                }
            }
            errResponse
        }
    }
}
