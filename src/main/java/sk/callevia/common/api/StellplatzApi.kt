/*
 * Holds one process-wide client for the Stellplatz backend, with credentials read from its own
 * manifest meta-data keys. getInstance builds it once under a lock, and the v1 service is created
 * on first access against Config.Stellplatz.API_HOST.
 */
package sk.callevia.common.api

import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import sk.callevia.common.Config
import sk.callevia.common.api.stellplatz.AuthorizationInterceptor
import sk.callevia.common.api.stellplatz.StellplatzApiServiceV1
import sk.callevia.common.util.parseTR

/**
 * Same pattern as CalleViaApi, but with its own meta-data keys and host.
 */
class StellplatzApi private constructor(
    val context: Context,
    val clientId: String,
    val clientSecret: String
) {

    companion object {

        private var instance: StellplatzApi? = null

        private const val META_DATA_CLIENT_ID = "sk.callevia.common.STELLPLATZ_CLIENT_ID"
        private const val META_DATA_CLIENT_SECRET = "sk.callevia.common.STELLPLATZ_CLIENT_SECRET"

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getInstance(context: Context): StellplatzApi {
            // The outer check avoids locking once the instance exists, and the inner check stops
            // two racing threads from both building an instance.
            return instance ?: synchronized(StellplatzApi::class) {
                instance ?: run {
                    // getApplicationInfo throws NameNotFoundException when the package is not
                    // found, which is why getInstance declares it.
                    val applicationInfo =
                        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    val metaData = applicationInfo.metaData
                    val clientId = metaData.getString(META_DATA_CLIENT_ID, "")!!.parseTR()
                    val clientSecret = metaData.getString(META_DATA_CLIENT_SECRET, "")!!.parseTR()
                    // Stores the application context, not the caller's context.
                    StellplatzApi(context.applicationContext, clientId, clientSecret).also { instance = it }
                }
            }
        }
    }

    /**
     * The Retrofit instance and its OkHttp client are built once, on first access.
     */
    val v1: StellplatzApiServiceV1 by lazy {
        Retrofit.Builder()
            .baseUrl(Config.Stellplatz.API_HOST)
            .addConverterFactory(JacksonConverterFactory())
            .client(buildHttpClient())
            .build()
            .create(StellplatzApiServiceV1::class.java)
    }

    /**
     * Build http client for the Stellplatz backend.
     *
     * @return OkHttpClient instance for the Stellplatz backend
     */
    private fun buildHttpClient(): OkHttpClient {
        // Unlike the CalleViaApi client, this one has no language interceptor, and
        // EmptyBodyInterceptor goes first so it sees the response after authorization has run.
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .addInterceptor(EmptyBodyInterceptor())
            .addInterceptor(AuthorizationInterceptor(this))
            .build()
    }

}
