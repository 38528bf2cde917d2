/*
 * Fetches the API token by posting the client id and secret, and stores it in CommonPreferences,
 * where AuthorizationInterceptor reads it. refresh either fetches only when no token is stored or
 * forces a new one. Both paths take the same one-permit semaphore, so a caller arriving during a
 * refresh suspends until that refresh ends and then sees its result.
 */
package sk.callevia.common.api.callevia.v1

import android.util.Log
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.sync.Semaphore
import retrofit2.HttpException
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.api.callevia.v1.inout.AuthTokenRequest

/**
 * Keeps the client-credentials token of the CalleVia API in CommonPreferences. One refresh runs
 * at a time, and a forced refresh is skipped when the last one happened less than
 * REFRESH_THRESHOLD ago.
 */
object ApiTokenManager {

    private const val TAG = "ApiTokenManager"

    // Minimal interval in milliseconds between two forced refreshes.
    private const val REFRESH_THRESHOLD = 10000

    @Volatile
    private var lastRefresh: Date? = null

    private val semaphore = Semaphore(1)

    suspend fun refresh(api: CalleViaApi, forceRefresh: Boolean = false) {
        if (forceRefresh) {
            forceRefresh(api)
        } else {
            refreshWhenMissing(api)
        }
    }

    private suspend fun forceRefresh(api: CalleViaApi) {
        semaphore.acquire()
        try {
            val lastRefresh = lastRefresh
            // With the 10000 ms threshold, a forced call 4 s after the last one is skipped while a
            // call 12 s after it runs; the first forced call always runs.
            if (lastRefresh == null || ((Date().time - lastRefresh.time) > REFRESH_THRESHOLD)) {
                doRefresh(api)
                // The stamp is set even when doRefresh got no token, so a failed forced refresh
                // also holds back the next forced one for the threshold.
                this.lastRefresh = Date()
            }
        } finally {
            semaphore.release()
        }
    }

    private suspend fun refreshWhenMissing(api: CalleViaApi) {
        semaphore.acquire()
        try {
            val liveToken = CommonPreferences.getDeviceToken(api.context)
            if (liveToken.isNullOrBlank()) {
                doRefresh(api)
            }
        } finally {
            semaphore.release()
        }
    }

    private suspend fun doRefresh(api: CalleViaApi): String? {
        Log.d(TAG, "Refreshing api token")
        var authToken: String? = null
        try {
            val token = api.v1.authToken(
                AuthTokenRequest(
                    api.clientId,
                    api.clientSecret
                )
            )
            authToken = token.token
        } catch (e: HttpException) {
        } catch (e: IOException) {
        }

        // A blank or failed result leaves the stored token as it was.
        if (!authToken.isNullOrBlank()) {
            Log.d(TAG, "Token refreshed successfully")
            CommonPreferences.setDeviceToken(api.context, authToken)
        } else {
            Log.d(TAG, "Token refreshed unsuccessfully")
        }
        return authToken
    }
}
