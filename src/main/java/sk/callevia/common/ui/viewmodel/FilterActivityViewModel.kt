/*
 * Holds the filter under edit as LiveData; subclasses change it only through change, and reset
 * swaps in defaultFilter.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.Serializable

/**
 * Base of the filter screens' view models: the filter being edited and the default that reset
 * brings back.
 */
open class FilterActivityViewModel<F : Serializable>(
    application: Application,
    val defaultFilter: F,
    filter: F,
) : BaseViewModel(application) {

    private val _filter = MutableLiveData(filter)
    val filter: LiveData<F>
        get() = _filter

    fun reset() {
        _filter.value = defaultFilter
    }

    /**
     * Replaces the filter by [change] of the current one.
     */
    protected fun change(change: (F) -> F) {
        // The !! holds because the LiveData starts with a filter and change and reset only ever
        // set non-null ones.
        _filter.value = change(_filter.value!!)
    }
}
