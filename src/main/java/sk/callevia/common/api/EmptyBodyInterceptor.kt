/*
 * Turns successful 204 and 205 responses whose body is missing or has no positive length into 200
 * responses with an empty body, so Retrofit runs its converter on them instead of returning a null
 * body.
 */
package sk.callevia.common.api

import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class EmptyBodyInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response = chain.proceed(chain.request())
        if (response.isSuccessful && (response.code == 204 || response.code == 205)
            && (response.body?.contentLength() ?: -1) <= 0) {
            Log.d("EmptyBodyInterceptor", "Intercepted a response and added empty response with code 200 instead of null")
            response = response.newBuilder()
                .body("".toResponseBody())
                .code(200)
                .build()
        }
        return response
    }
}
