package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

// Runs the action with a valid token; on a forbidden error forces a token refresh and retries once.
suspend inline fun <reified T> CalleViaRepository.resource(
    action: suspend () -> T
): Resource<T> {
    // The proactive refresh sits inside the try, so its own failure is classified below and can
    // also trigger the forced refresh.
    return try {
        ApiTokenManager.refresh(api)
        Resource.Success(
            data = action.invoke(),
        )
    } catch (e: Throwable) {
        val error = Resource.Error.from(e)
        if (error.isForbidden()) {
            ApiTokenManager.refresh(api, forceRefresh = true)
            try {
                Resource.Success(
                    data = action.invoke(),
                )
            } catch (e: Throwable) {
                // A second failure is returned as is, with no further refresh or retry.
                Resource.Error.from(e)
            }
        } else {
            error
        }
    }
}
