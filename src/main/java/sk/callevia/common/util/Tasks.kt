/*
 * Bridges a Play services Task to a coroutine: it suspends until the task's completion listener
 * resumes it.
 */
package sk.callevia.common.util

import com.google.android.gms.tasks.Task

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the task completes and returns its result. A failed task throws its exception,
 * and a cancelled one cancels the coroutine.
 */
suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnCompleteListener { task ->
        when {
            // A cancelled task ends the awaiting coroutine with a CancellationException rather
            // than a result.
            task.isCanceled -> continuation.cancel()
            task.isSuccessful -> continuation.resume(task.result)
            else -> continuation.resumeWithException(task.exception ?: IllegalStateException("Task failed"))
        }
    }
}
