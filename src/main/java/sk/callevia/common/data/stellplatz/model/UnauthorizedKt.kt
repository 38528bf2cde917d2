@file:JvmName("UnauthorizedKt")

package sk.callevia.common.data.stellplatz.model

/**
 * The function form of [isUnauthorized] that the repositories call.
 */
fun Resource.Error<*>.isUnauthorized(): Boolean = isUnauthorized
