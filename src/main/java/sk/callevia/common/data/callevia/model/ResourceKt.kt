/*
 * Status checks on any Resource that compare an error's code with the standard HttpURLConnection
 * constants for 401, 403, 404 and 409.
 */
@file:JvmName("ResourceKt")

package sk.callevia.common.data.callevia.model

import java.net.HttpURLConnection

/**
 * Each check is true only for an error with that HTTP status; a success never matches. Callers use
 * both the property and the function form.
 */
val Resource<*>.isUnauthorized: Boolean
    get() = this is Resource.Error && code == HttpURLConnection.HTTP_UNAUTHORIZED

val Resource<*>.isForbidden: Boolean
    get() = this is Resource.Error && code == HttpURLConnection.HTTP_FORBIDDEN

/**
 * JvmName is needed because the getter of the isForbidden property already compiles to isForbidden
 * on the JVM, and this function would clash with it.
 */
@JvmName("checkForbidden")
fun Resource<*>.isForbidden(): Boolean = isForbidden

val Resource<*>.isNotFound: Boolean
    get() = this is Resource.Error && code == HttpURLConnection.HTTP_NOT_FOUND

@JvmName("checkNotFound")
fun Resource<*>.isNotFound(): Boolean = isNotFound

val Resource<*>.isConflict: Boolean
    get() = this is Resource.Error && code == HttpURLConnection.HTTP_CONFLICT

@JvmName("checkConflict")
fun Resource<*>.isConflict(): Boolean = isConflict
