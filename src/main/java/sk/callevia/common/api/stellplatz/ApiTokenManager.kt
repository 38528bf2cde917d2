/*
 * Keeps a Stellplatz API token stored in CommonPreferences by logging in with the client id and
 * secret. refresh either logs in only when no token is stored, or forces a login that is throttled
 * to one per ten seconds. A one-permit semaphore runs these paths one at a time, so a caller that
 * waits sees the token the first caller stored.
 */
package sk.callevia.common.api.stellplatz

import android.util.Log
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.sync.Semaphore
import retrofit2.HttpException
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.api.stellplatz.inout.AuthTokenRequest

object ApiTokenManager {

    private const val TAG = "ApiTokenManager"

    // Minimal interval in milliseconds between two forced refreshes.
    private const val REFRESH_THRESHOLD = 10000

    /**
     * Set after each forced login attempt, even one that failed.
     */
    @Volatile
    private var lastRefresh: Date? = null

    private val semaphore = Semaphore(1)

    suspend fun refresh(api: StellplatzApi, force: Boolean = false) {
        if (force) {
            forceRefresh(api)
        } else {
            refreshWhenMissing(api)
        }
    }

    private suspend fun forceRefresh(api: StellplatzApi) {
        semaphore.acquire()
        try {
            val lastRefresh = lastRefresh
            // Example: forced calls at 0, 4000 and 10001 ms log in at 0 and at 10001. A gap of
            // exactly 10000 ms is still skipped.
            if (lastRefresh == null || ((Date().time - lastRefresh.time) > REFRESH_THRESHOLD)) {
                doRefresh(api)
                this.lastRefresh = Date()
            }
        } finally {
            semaphore.release()
        }
    }

    private suspend fun refreshWhenMissing(api: StellplatzApi) {
        semaphore.acquire()
        try {
            val liveToken = CommonPreferences.getStellplatzDeviceToken(api.context)
            if (liveToken.isNullOrBlank()) {
                doRefresh(api)
            }
        } finally {
            semaphore.release()
        }
    }

    private suspend fun doRefresh(api: StellplatzApi): String? {
        Log.d(TAG, "Refreshing api token")
        var authToken: String? = null
        try {
            val token = api.v1.login(
                AuthTokenRequest(
                    api.clientId,
                    api.clientSecret
                )
            )
            authToken = token.token
        } catch (e: HttpException) {
        } catch (e: IOException) {
        }

        // After an HTTP or I/O error, or a blank token, the stored token stays as it was and null
        // is returned.
        if (!authToken.isNullOrBlank()) {
            Log.d(TAG, "Token refreshed successfully")
            CommonPreferences.setStellplatzDeviceToken(api.context, authToken)
        } else {
            Log.d(TAG, "Token refreshed unsuccessfully")
        }
        return authToken
    }
}
