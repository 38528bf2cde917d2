/*
 * Wraps a plain function as a LiveData Observer that passes each new value to that function.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class EventDetailLiveDataObserver(private val function: (value: Any?) -> Unit):
    Observer<Any?>, FunctionAdapter {

    /**
     * Equality and hashCode follow the wrapped function, so two wrappers around the same function
     * compare equal, including wrappers of other FunctionAdapter observer classes.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*>
                && other is FunctionAdapter
                && functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int  = functionDelegate.hashCode()

    override fun onChanged(value: Any?) = function.invoke(value)
}
