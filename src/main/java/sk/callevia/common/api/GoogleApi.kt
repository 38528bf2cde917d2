/*
 * Lazily builds one process-wide client for the OAuth token exchange declared in GoogleApiService.
 * getInstance reads the client id from string resources and the secret from manifest meta-data,
 * passes the secret through parseTR, and keeps the application context. The Retrofit service v1 is
 * built only on first use, with the shared Jackson converter and its own timeouts.
 */
package sk.callevia.common.api

import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import sk.callevia.common.Config
import sk.callevia.common.R
import sk.callevia.common.util.parseTR

/**
 * Same pattern as CalleViaApi. Exchanges the server auth code of a Google sign-in for an access
 * token, with the app's Google client id (the one the sign-in requested the code for) and the
 * client secret read from manifest meta-data.
 */
class GoogleApi private constructor(
    val context: Context,
    val clientId: String,
    val clientSecret: String
) {

    companion object {

        private var instance: GoogleApi? = null

        private const val META_DATA_CLIENT_SECRET = "sk.callevia.common.GOOGLE_CLIENT_SECRET"

        @JvmStatic
        fun getInstance(context: Context): GoogleApi {
            // Checks again inside the lock, so a thread that waited for the lock reuses the
            // instance another thread has just made.
            return instance ?: synchronized(GoogleApi::class) {
                instance ?: run {
                    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    val metaData = applicationInfo.metaData
                    val clientId = context.getString(R.string.callevia_google_client_id)
                    val clientSecret = metaData.getString(META_DATA_CLIENT_SECRET, "")!!.parseTR()
                    // The applicationContext is kept rather than the caller's context, so the
                    // singleton never holds on to an Activity.
                    GoogleApi(context.applicationContext, clientId, clientSecret).also { instance = it }
                }
            }
        }
    }

    val v1: GoogleApiService by lazy {
        Retrofit.Builder()
            .baseUrl(Config.Google.GOOGLE_API_HOST)
            .addConverterFactory(JacksonConverterFactory())
            .client(buildHttpClient())
            .build()
            .create(GoogleApiService::class.java)
    }

    /**
     * Build http client for the Google API.
     *
     * @return OkHttpClient instance for the Google API
     */
    private fun buildHttpClient(): OkHttpClient {
        // Reads may wait up to 45 seconds, three times the connect and write limits.
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .build()
    }
}
