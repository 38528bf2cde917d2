/*
 * Adds the stored API token as a Bearer header. A request is left unchanged when it already has an
 * Authorization header, when it targets the token endpoint, or when no token is stored yet.
 */
package sk.callevia.common.api.callevia.v1

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import kotlin.text.Regex
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.CommonPreferences

internal class AuthorizationInterceptor(private val api: CalleViaApi) : Interceptor {

    private val ignored = arrayOf(
        Regex(""".*/v1/auth/token"""),
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val origRequest = chain.request()

        if (origRequest.header("Authorization") != null) {
            // Authorized calls should pass.
            return chain.proceed(origRequest)
        }

        val path = origRequest.url.encodedPath
        // matches requires the whole encoded path to fit, so /api/v1/auth/token is ignored but
        // /v1/auth/token/x is not.
        val isPathIgnored = ignored.any { it.matches(path) }
        if (isPathIgnored) {
            Log.d(TAG, "Ignoring authorization")
            return chain.proceed(origRequest)
        }

        val token = CommonPreferences.getDeviceToken(api.context)
        if (token.isNullOrBlank()) {
            // Without a token the call goes out without the header rather than failing here.
            return chain.proceed(origRequest)
        }
        return chain.proceed(buildNewRequest(origRequest, token))
    }

    private fun buildNewRequest(origRequest: Request, token: String): Request {
        return origRequest.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()
    }

    companion object {
        private const val TAG = "AuthorizationI"
    }
}
