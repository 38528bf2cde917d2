/*
 * Registers the device's Firebase messaging token with the backend and reports the signed-in
 * user's last location, each in its own coroutine on viewModelScope. Each public method keeps its
 * own Job, so a call made while the previous one is still running is dropped rather than queued,
 * and a finished job is simply replaced. The user id is read from AppPreferences, where 0 means
 * nobody is signed in: the token is then sent with a null user id, while the location update is
 * skipped entirely.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.location.Location
import android.os.Build
import androidx.lifecycle.viewModelScope
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.CreateMobileTokenRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.util.await

class MainActivityViewModel(application: Application) : BaseViewModel(application) {

    private var mobileTokenJob: Job? = null
    private var locationJob: Job? = null

    fun createMobileToken() {
        // If the previous registration is still active, this call returns; a completed job is
        // cancelled, which does nothing, and then replaced.
        mobileTokenJob.let {
            if (it != null) {
                if (it.isActive) return
                else it.cancel()
            }
        }
        mobileTokenJob = viewModelScope.launch {
            val firebaseToken = try {
                // await suspends until the Firebase task completes.
                Firebase.messaging.token.await()
            } catch (error: Exception) {
                this@MainActivityViewModel.logError(
                    TAG, "Could not retrieve firebase token", error
                )
                // Any failure to get a token ends the coroutine, so no request is ever sent
                // without a token.
                return@launch
            }

            // A stored user id of 0 means no user is signed in
            val userId =
                AppPreferences.getUserId(getApplication<Application>()).takeIf { it != 0 }
            // Only the language code, such as "sk", is sent, not the country part.
            val language = Locale.getDefault().language
            val model = Build.MODEL
            val brand = Build.BRAND

            // userId may be null here, so a token can be registered before anyone signs in.
            repository.calleVia.mobileToken.createOrIgnore(
                CreateMobileTokenRequest(
                    userId = userId,
                    appName = "callevia",
                    locale = language,
                    model = model,
                    brand = brand,
                    token = firebaseToken
                )
            )
        }
    }

    fun updateLastLocation(location: Location) {
        locationJob.let {
            if (it != null) {
                // Same guard as for the token job: an active update makes this location be
                // dropped, not sent later.
                if (it.isActive) return
                else it.cancel()
            }
        }
        // Without a signed-in user it returns before launching, so locationJob keeps its previous
        // value.
        val userId = AppPreferences.getUserId(getApplication<Application>()).takeIf { it != 0 } ?: return
        locationJob = viewModelScope.launch {
            val response = repository.calleVia.user.updateLastLocation(
                id = userId,
                latitude = location.latitude,
                longitude = location.longitude
            )
            // Only errors are acted on, and they are just logged; the user sees nothing.
            if (response is Resource.Error) {
                logError(
                    javaClass.simpleName,
                    "Error storing last location",
                    response.cause
                )
            }
        }
    }

    companion object {
        private const val TAG = "MainActivityViewModel"
    }
}
