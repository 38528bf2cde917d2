/*
 * Sends a mobile log request to the CalleViaApi on the IO dispatcher and wraps the outcome in a
 * Resource, turning any thrown exception into Resource.Error through Resource.Error.from.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.MobileLogRequest
import sk.callevia.common.data.callevia.model.MobileLog
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

/**
 * Refreshes the API token before the call; when the call is forbidden, forces a
 * token refresh and retries once.
 */
class MobileLogRepositoryImpl(
    override val api: CalleViaApi,
) : MobileLogRepository {

    /**
     * Makes at most two createMobileLog calls: a first error that is not forbidden is returned
     * straight from withContext, while a forbidden one gets one retry whose result is final.
     */
    override suspend fun create(request: MobileLogRequest): Resource<MobileLog> = withContext(Dispatchers.IO) {
        runCatching {
            // The refresh is inside runCatching, so an exception it throws also becomes a
            // Resource.Error and goes through the forbidden check.
            ApiTokenManager.refresh(api)
            api.v1.createMobileLog(request)
        }.fold(
            onSuccess = { Resource.Success(it) },
            onFailure = { cause ->
                val error = Resource.Error.from(cause)
                if (!error.isForbidden()) return@withContext error
                ApiTokenManager.refresh(api, true)
                runCatching { api.v1.createMobileLog(request) }.fold(
                    onSuccess = { Resource.Success(it) },
                    onFailure = { Resource.Error.from(it) },
                )
            },
        )
    }
}
