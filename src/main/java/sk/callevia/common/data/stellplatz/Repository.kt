package sk.callevia.common.data.stellplatz

import sk.callevia.common.api.stellplatz.ApiTokenManager
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.isUnauthorized

// Runs [action] after refreshing the API token; on an unauthorized error the token
// is force-refreshed and the action is retried once.
suspend inline fun <T> CalleViaStellplatzRepository.resource(action: suspend () -> T): Resource<T> {
    // After an unauthorized error, action runs a second time, so it must tolerate being repeated.
    return try {
        ApiTokenManager.refresh(api)
        Resource.Success(action())
    } catch (t: Throwable) {
        val error = Resource.Error.from(t)
        if (!error.isUnauthorized) {
            // Errors that are not unauthorized are returned at once, without a retry.
            return error
        }

        ApiTokenManager.refresh(api, true)

        // Any failure on the retry is returned, even another unauthorized error.
        return try {
            Resource.Success(action())
        } catch (t: Throwable) {
            Resource.Error.from(t)
        }
    }
}
