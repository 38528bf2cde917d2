/*
 * Wraps the outcome of a repository call as either a Success with its data or an Error with an
 * HTTP-style status code, a message, optional partial data and error list, and the failure that
 * caused it. Repositories catch any throwable and pass it to Error.from, which keeps the status of
 * Retrofit HTTP failures and uses 500 for everything else. The status checks in ResourceKt then
 * read code to tell the cases apart.
 */
package sk.callevia.common.data.callevia.model

import android.util.Log
import java.io.Serializable
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/**
 * Result of a repository call. It is covariant, so an error built without data (an Error<Nothing>)
 * fits any expected result type. The base is Serializable itself, so a result that may be either
 * kind has the type Resource<T> and not an intersection with Serializable.
 */
sealed class Resource<out T> : Serializable {
    data class Success<out T>(val data: T) : Resource<T>() {
        companion object {
            private const val serialVersionUID = -5207311734521386130L
        }
    }

    /**
     * Every field has a default, so Error() alone is a 500 with the message "Unknown error." and
     * no data; from sets only code, message and cause.
     */
    data class Error<out T>(
        val data: T? = null,
        val errors: List<String>? = null,
        val code: Int = INTERNAL_ERROR_CODE,
        val message: String = "Unknown error.",
        val cause: Throwable? = null
    ) : Resource<T>() {
        companion object {
            private const val TAG = "ErrorResource"

            /**
             * Used when a failure has no HTTP status; none of the status checks in ResourceKt
             * match it.
             */
            private const val INTERNAL_ERROR_CODE = 500

            private const val serialVersionUID = 1826334096371905617L

            /** Maps a failure to an error resource, keeping the HTTP status of HTTP failures. */
            fun <T> from(t: Throwable): Error<T> = when (t) {
                is HttpException -> Error(code = t.code(), message = t.message(), cause = t)
                // Cancellation is a normal stop rather than a failure, so it is not logged.
                is CancellationException -> Error(cause = t)
                else -> {
                    Log.e(TAG, "An unknown internal error while retrieving data", t)
                    Error(cause = t)
                }
            }

            /**
             * The same for callers that give no type argument and hold the error before choosing
             * a result; an Error<Nothing> fits any Resource.
             */
            @JvmName("fromWithoutData")
            fun from(t: Throwable): Error<Nothing> = from<Nothing>(t)
        }
    }
}
