/*
 * Holds the opening hours given at construction and exposes them as read-only LiveData; nothing
 * here changes them afterwards.
 */
package sk.callevia.common.ui.fragment.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import sk.callevia.common.data.callevia.model.OpeningHour
import sk.callevia.common.ui.viewmodel.BaseViewModel

class OpeningHoursFragmentViewModel(
    application: Application,
    openingHours: List<OpeningHour>
) : BaseViewModel(application) {
    /**
     * toList stores a separate list, so later additions or removals in the caller's list do not
     * show up here.
     */
    private val _openingHours: MutableLiveData<List<OpeningHour>> = MutableLiveData(openingHours.toList())

    val openingHours: LiveData<List<OpeningHour>>
        get() = _openingHours
}
