/*
 * Runs on every request: it adds the host query parameter only when it is absent and sets
 * Accept-Language from the default locale.
 */
package sk.callevia.common.api.callevia.v1

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import sk.callevia.common.Config

/**
 * Tells the backend which language the device uses (Accept-Language) and which portal the app
 * belongs to (the host query parameter). A host already given by the request, for example a
 * photostory filter, is kept.
 */
internal class LanguageHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val origRequest = chain.request()
        // For /v1/events?search=x this gives /v1/events?search=x&host= followed by
        // Config.API.HOST_PARAM.
        val url = if (origRequest.url.queryParameter(PARAM_HOST) == null) {
            origRequest.url.newBuilder()
                .addQueryParameter(PARAM_HOST, Config.API.HOST_PARAM)
                .build()
        } else {
            origRequest.url
        }
        // header replaces any Accept-Language already present; a device set to Slovak sends "sk",
        // with no region.
        val request = origRequest.newBuilder()
            .url(url)
            .header("Accept-Language", Locale.getDefault().language)
            .build()
        return chain.proceed(request)
    }

    companion object {
        private const val PARAM_HOST = "host"
    }
}
