/*
 * Holds one process-wide client for the main backend, with the client id and secret read from the
 * app's manifest meta-data. getInstance creates it once under a lock, and the v1 and static
 * services are built lazily, each with its own OkHttp client. Both use hosts from Config, so the
 * callevia.host property only takes effect if it is set before Config's hosts are first read.
 */
package sk.callevia.common.api

import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import sk.callevia.common.Config
import sk.callevia.common.api.callevia.v1.AuthorizationInterceptor
import sk.callevia.common.api.callevia.v1.CalleViaApiServiceV1
import sk.callevia.common.api.callevia.v1.CalleViaStaticService
import sk.callevia.common.api.callevia.v1.LanguageHostInterceptor
import sk.callevia.common.util.parseTR

class CalleViaApi private constructor(
    val context: Context,
    val clientId: String,
    val clientSecret: String) {

    companion object {

        private var instance: CalleViaApi? = null

        private const val META_DATA_CLIENT_ID = "sk.callevia.common.CLIENT_ID"
        private const val META_DATA_CLIENT_SECRET = "sk.callevia.common.CLIENT_SECRET"

        @JvmStatic
        fun getInstance(context: Context): CalleViaApi {
            // The outer check skips the lock once the instance exists, and the inner check stops
            // two threads that both saw null from building two instances.
            return instance ?: synchronized(CalleViaApi::class) {
                instance ?: run {
                    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    val metaData = applicationInfo.metaData
                    val clientId = metaData.getString(META_DATA_CLIENT_ID, "")!!.parseTR()
                    val clientSecret = metaData.getString(META_DATA_CLIENT_SECRET, "")!!.parseTR()
                    // Only the application context is stored, so the singleton keeps no reference
                    // to a passed-in activity context.
                    CalleViaApi(context.applicationContext, clientId, clientSecret).also { instance = it }
                }
            }
        }
    }

    /**
     * The Retrofit instance and its OkHttp client are built on first access and reused for every
     * later call through v1.
     */
    val v1: CalleViaApiServiceV1 by lazy {
        Retrofit.Builder()
            .baseUrl(Config.API.API_HOST)
            .addConverterFactory(JacksonConverterFactory())
            .client(buildHttpClient())
            .build()
            .create(CalleViaApiServiceV1::class.java)
    }

    val static: CalleViaStaticService by lazy {
        Retrofit.Builder()
            .baseUrl(Config.StaticContent.STATIC_HOST)
            .addConverterFactory(JacksonConverterFactory())
            .client(buildStaticHttpClient())
            .build()
            .create(CalleViaStaticService::class.java)
    }

    /**
     * Build http client for the API backend.
     *
     * @return OkHttpClient instance for the API backend
     */
    private fun buildHttpClient(): OkHttpClient {
        // Interceptors run in the order they are added, so EmptyBodyInterceptor is outermost and
        // rewrites the response after the language and authorization interceptors have handled it.
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .addInterceptor(EmptyBodyInterceptor())
            .addInterceptor(LanguageHostInterceptor())
            .addInterceptor(AuthorizationInterceptor(this))
            .build()
    }

    /**
     * Build http client for the static content host.
     *
     * @return OkHttpClient instance for the static content host
     */
    private fun buildStaticHttpClient(): OkHttpClient {
        // Same timeouts and interceptors as the API client, but without the authorization
        // interceptor.
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .addInterceptor(EmptyBodyInterceptor())
            .addInterceptor(LanguageHostInterceptor())
            .build()
    }
}
