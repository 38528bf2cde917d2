/*
 * Represents a data load's outcome as either Success with its value or Error with optional data, a
 * status code, a message and the cause. Error.from builds an Error from a thrown failure: HTTP
 * failures keep their status, other failures take the default code 500 and an unknown-error
 * message, and only unrecognised failures are logged.
 */
package sk.callevia.common.data.stellplatz.model

import android.util.Log
import java.io.Serializable
import java.util.concurrent.CancellationException
import retrofit2.HttpException

sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>(), Serializable {
        companion object {
            private const val serialVersionUID = 3007993823161641213L
        }
    }

    data class Error<out T>(
        val data: T? = null,
        val code: Int = INTERNAL_ERROR_CODE,
        val message: String = "Unknown error.",
        val cause: Throwable? = null
    ) : Resource<T>(), Serializable {
        companion object {
            private const val TAG = "ErrorResource"

            /**
             * Also the default code for Error values built directly without a code.
             */
            private const val INTERNAL_ERROR_CODE = 500

            private const val serialVersionUID = 6845917733990062291L

            /** Maps a failure to an error resource, keeping the HTTP status of HTTP failures. */
            fun <T> from(t: Throwable): Error<T> {
                val errorResource: Resource.Error<T>

                if (t is HttpException) {
                    val code = t.code()
                    // Retrofit's message() is the HTTP reason phrase of the response, which
                    // replaces the default message.
                    val message = t.message()

                    errorResource = Error(code = code, message = message, cause = t)
                } else if (t is CancellationException) {
                    errorResource = Error(cause = t)
                } else {
                    Log.e(TAG, "An unknown internal error while retrieving data", t)

                    errorResource = Error(cause = t)
                }

                return errorResource
            }

            /**
             * The same for callers that give no type argument; an Error<Nothing> fits any
             * Resource, since Resource is covariant.
             */
            @JvmName("fromWithoutData")
            fun from(t: Throwable): Error<Nothing> = from<Nothing>(t)
        }
    }
}
