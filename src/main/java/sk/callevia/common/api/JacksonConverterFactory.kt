/*
 * Plugs one Kotlin-aware Jackson mapper into Retrofit. The factory only forwards both conversions
 * to Retrofit's stock Jackson factory built around that mapper, so every client that adds it reads
 * and writes bodies with the same date pattern and zone.
 */
package sk.callevia.common.api

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads and writes JSON bodies with a Jackson mapper that knows Kotlin constructors, so the
 * models and requests are built through their primary constructors and their @JsonProperty names.
 * Dates are read and written as the API sends them, 2024-05-01 14:30:00 in Slovak local time.
 * Unit results never reach it: Retrofit's built-in converters take those first.
 */
internal class JacksonConverterFactory : Converter.Factory() {

    /**
     * Made once per factory instance, but every instance wraps the same companion mapper.
     */
    private val delegate = retrofit2.converter.jackson.JacksonConverterFactory.create(mapper)

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? = delegate.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    /**
     * The pattern carries no offset, so the zone alone decides the instant: 14:30:00 read in
     * summer, when the zone is two hours ahead of UTC, is 12:30 UTC.
     */
    companion object {
        /**
         * Shared by every client and by code that reads JSON outside Retrofit.
         */
        val mapper: ObjectMapper = jacksonObjectMapper()
            .setDateFormat(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US))
            .setTimeZone(TimeZone.getTimeZone("Europe/Bratislava"))
    }
}
