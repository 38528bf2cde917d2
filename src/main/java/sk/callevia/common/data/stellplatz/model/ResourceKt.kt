/*
 * Classifies a Resource.Error by comparing its code with standard HTTP statuses; Java sees these
 * as static methods of ResourceKt.
 */
@file:JvmName("ResourceKt")

package sk.callevia.common.data.stellplatz.model

import java.net.HttpURLConnection

val Resource.Error<*>.isBadRequest: Boolean
    get() = code == HttpURLConnection.HTTP_BAD_REQUEST

val Resource.Error<*>.isUnauthorized: Boolean
    get() = code == HttpURLConnection.HTTP_UNAUTHORIZED

val Resource.Error<*>.isForbidden: Boolean
    get() = code == HttpURLConnection.HTTP_FORBIDDEN

val Resource.Error<*>.isNotFound: Boolean
    get() = code == HttpURLConnection.HTTP_NOT_FOUND

val Resource.Error<*>.isConflict: Boolean
    get() = code == HttpURLConnection.HTTP_CONFLICT

/**
 * HttpURLConnection defines no constant for 429 Too Many Requests.
 */
val Resource.Error<*>.isTooManyRequests: Boolean
    get() = code == 429
