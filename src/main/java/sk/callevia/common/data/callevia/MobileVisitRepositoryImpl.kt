/*
 * Sends a mobile visit request to the CalleViaApi on the IO dispatcher and wraps the outcome in a
 * Resource, converting thrown exceptions to Resource.Error through Resource.Error.from.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.MobileVisitRequest
import sk.callevia.common.data.callevia.model.MobileVisit
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

/**
 * Refreshes the API token before the call; when the call is forbidden, forces a
 * token refresh and retries once.
 */
class MobileVisitRepositoryImpl(
    override val api: CalleViaApi,
) : MobileVisitRepository {

    /**
     * At most two createMobileVisit calls happen: a non-forbidden first error returns at once from
     * withContext, and a forbidden one triggers one retry whose success or error is returned as
     * is.
     */
    override suspend fun create(request: MobileVisitRequest): Resource<MobileVisit> = withContext(Dispatchers.IO) {
        runCatching {
            // The refresh is inside runCatching, so its own exception is turned into a
            // Resource.Error and checked for forbidden like a failed call.
            ApiTokenManager.refresh(api)
            api.v1.createMobileVisit(request)
        }.fold(
            onSuccess = { Resource.Success(it) },
            onFailure = { cause ->
                val error = Resource.Error.from(cause)
                if (!error.isForbidden()) return@withContext error
                ApiTokenManager.refresh(api, true)
                runCatching { api.v1.createMobileVisit(request) }.fold(
                    onSuccess = { Resource.Success(it) },
                    onFailure = { Resource.Error.from(it) },
                )
            },
        )
    }
}
