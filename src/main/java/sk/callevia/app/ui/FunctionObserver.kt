/*
 * Adapts a plain function to a lifecycle Observer that forwards each value to it; hashCode follows
 * the wrapped function to stay consistent with equals.
 */
package sk.callevia.app.ui

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) = function(value)

    // Observers wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
