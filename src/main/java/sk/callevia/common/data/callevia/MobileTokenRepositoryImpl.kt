/*
 * Registers this device's mobile token with the API and stores its server id. Four entry points
 * choose among create, update and delete, depending on whether an id is already stored. All of
 * them run on the IO dispatcher and return nothing; failures surface only through log.
 */
package sk.callevia.common.data.callevia

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.api.callevia.v1.inout.CreateMobileTokenRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateMobileTokenRequest
import sk.callevia.common.data.callevia.model.Resource

/**
 * The id of this device's mobile token is kept in CommonPreferences (0 while there is none).
 * Failed calls are logged and leave the stored id as it was.
 */
class MobileTokenRepositoryImpl(
    override val api: CalleViaApi
) : MobileTokenRepository {

    override suspend fun createOrIgnore(request: CreateMobileTokenRequest) = withContext(Dispatchers.IO) {
        // Creates a token only when no id is stored. Once an id exists, this call does nothing,
        // even if the token has changed.
        if (CommonPreferences.getMobileTokenId(api.context) == 0) {
            create(request)
        }
    }

    override suspend fun createOrUpdate(request: CreateMobileTokenRequest) = withContext(Dispatchers.IO) {
        val id = CommonPreferences.getMobileTokenId(api.context)
        if (id == 0) {
            create(request)
        } else {
            // The update carries the same token, locale and user id, sent under the stored id.
            update(id, UpdateMobileTokenRequest(request.token, request.locale, request.userId))
        }
    }

    /**
     * Deletes the stored token, whether or not that succeeds, and registers the request as a new
     * one.
     */
    override suspend fun replace(request: CreateMobileTokenRequest) = withContext(Dispatchers.IO) {
        val id = CommonPreferences.getMobileTokenId(api.context)
        if (id != 0) {
            log(resource { api.v1.deleteMobileToken(id) })
            // The id is cleared before create, so a failed create leaves a stored id of 0 rather
            // than the deleted one.
            CommonPreferences.clearMobileTokenId(api.context)
        }
        create(request)
    }

    override suspend fun updateOrIgnore(request: UpdateMobileTokenRequest) = withContext(Dispatchers.IO) {
        val id = CommonPreferences.getMobileTokenId(api.context)
        // Nothing is sent before a token has been created.
        if (id != 0) {
            update(id, request)
        }
    }

    private suspend fun create(request: CreateMobileTokenRequest) {
        val result = resource { api.v1.createMobileToken(request) }
        // Only a successful create stores the returned id. The result is passed to log either way,
        // but log writes only errors.
        if (result is Resource.Success) {
            CommonPreferences.setMobileTokenId(api.context, result.data.id)
        }
        log(result)
    }

    private suspend fun update(id: Int, request: UpdateMobileTokenRequest) {
        log(resource { api.v1.updateMobileToken(id, request) })
    }

    private fun log(result: Resource<*>) {
        if (result is Resource.Error) {
            // Writes a debug entry with the error code, message and cause.
            Log.d(TAG, "Mobile token call failed: ${result.code} ${result.message}", result.cause)
        }
    }

    companion object {
        private const val TAG = "MobileTokenRepository"
    }
}
