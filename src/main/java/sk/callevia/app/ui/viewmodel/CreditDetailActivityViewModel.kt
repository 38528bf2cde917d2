/*
 * Drives the credit detail screen, which works on either a QR credit or a credit log entry passed
 * in at construction. approve() picks the action from whichever item was stored: a QR credit is
 * charged, a log entry is approved through the repository. Both actions share one job slot, so
 * while a request is running further taps are ignored. Outcomes reach the screen as one-shot
 * events on LiveData, and failures go through showError.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.CreditQr
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel

class CreditDetailActivityViewModel(
    application: Application,
    creditQr: CreditQr?,
    creditLog: CreditLog?
) : BaseViewModel(application) {

    /**
     * Shared by chargeCredit and approveCredit, it holds the latest launched request, so an active
     * request of either kind blocks a new launch of both.
     */
    private var job : Job? = null
    private val _creditQr = MutableLiveData<CreditQr>()
    private val _creditLog = MutableLiveData<CreditLog>()
    /**
     * Starts as Event(false), so observers get a non-success value before any request finishes.
     */
    private val _successfulCharge = MutableLiveData<Event<Boolean>>(Event(false))
    private val _successfulApprove = MutableLiveData<Event<Boolean>>(Event(false))

    init {
        // If both arguments are given, only the QR credit is kept, so approve() will charge rather
        // than approve.
        if (creditQr != null) {
            _creditQr.value = creditQr
        } else if (creditLog != null) {
            _creditLog.value = creditLog
        }
    }

    val creditQr: LiveData<CreditQr>
        get() = _creditQr

    val creditLog: LiveData<CreditLog>
        get() = _creditLog

    val successfulCharge: LiveData<Event<Boolean>>
        get() = _successfulCharge

    val successfulApprove: LiveData<Event<Boolean>>
        get() = _successfulApprove

    /**
     * If neither item was stored, nothing happens.
     */
    fun approve() {
        val creditQr = _creditQr.value
        val creditLog = _creditLog.value

        if (creditQr != null) {
            chargeCredit(creditQr)
        } else if (creditLog != null){
            approveCredit(creditLog)
        }
    }

    private fun chargeCredit(creditQr: CreditQr) {
        if (job != null) {
            if (job!!.isActive) {
                return
            }
            job!!.cancel()
        }

        // The id check runs before launching, so a missing id reports an error and leaves job as
        // it was.
        if (creditQr.id == null) {
            showError(message = "Credit qr id is null when charging")
            return
        }

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val (user) = AppPreferences.getUser(getApplication<Application>())

                val result = repository.calleVia.credit.chargeCredits(user, creditQr.id!!)

                // Resource states other than Success and Error are ignored, leaving
                // successfulCharge unchanged.
                when (result) {
                    is Resource.Success -> {
                        _successfulCharge.value = Event(true)
                    }

                    is Resource.Error -> {
                        showError(message = result.message, cause = result.cause)
                    }

                    else -> {}
                }
            }
        }
    }

    private fun approveCredit(creditLog: CreditLog) {
        if (job != null) {
            if (job!!.isActive) {
                return
            }
            job!!.cancel()
        }

        if (creditLog.id == null) {
            showError(message = "Credit log id is null when approving")
            return
        }

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                val (user) = AppPreferences.getUser(getApplication<Application>())

                // The flow matches chargeCredit, but success sets successfulApprove instead.
                val result = repository.calleVia.credit.updateCredit(user, creditLog.id!!)

                when (result) {
                    is Resource.Success -> {
                        _successfulApprove.value = Event(true)
                    }

                    is Resource.Error -> {
                        showError(message = result.message, cause = result.cause)
                    }

                    else -> {}
                }
            }
        }
    }

}
