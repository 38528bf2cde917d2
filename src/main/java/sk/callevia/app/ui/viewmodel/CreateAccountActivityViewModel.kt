/*
 * Holds the sign-up form's field values and per-field error messages as LiveData that the screen
 * writes and observes. register validates the fields locally, then sends one create-user request
 * inside trackedCoroutineScope with _loader. On success it stores the returned user in
 * AppPreferences, registers this device's Firebase messaging token, and then emits
 * successfulRegistration. A conflict response becomes an email error, while other failures go to
 * showError. Errors and the success flag are wrapped in Event objects.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.os.Build
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.CreateMobileTokenRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.util.await

class CreateAccountActivityViewModel(
    application: Application,
) : BaseViewModel(application) {

    /**
     * Keeps the running registration so repeated calls cannot start parallel requests.
     */
    private var registerJob: Job? = null

    /**
     * Text fields start as empty strings rather than null, which the non-null assertions in
     * register and fieldsContainErrors depend on.
     */
    private val _firstName = MutableLiveData("")
    val firstName: LiveData<String>
        get() = _firstName

    private val _firstNameError = MutableLiveData<Event<String?>>(Event(null))
    val firstNameError: LiveData<Event<String?>>
        get() = _firstNameError

    private val _nickName = MutableLiveData("")
    val nickName: LiveData<String>
        get() = _nickName

    private val _nickNameError = MutableLiveData<Event<String?>>(Event(null))
    val nickNameError: LiveData<Event<String?>>
        get() = _nickNameError

    private val _lastName = MutableLiveData("")
    val lastName: LiveData<String>
        get() = _lastName

    private val _lastNameError = MutableLiveData<Event<String?>>(Event(null))
    val lastNameError: LiveData<Event<String?>>
        get() = _lastNameError

    private val _email = MutableLiveData("")
    val email: LiveData<String>
        get() = _email

    private val _emailError = MutableLiveData<Event<String?>>(Event(null))
    val emailError: LiveData<Event<String?>>
        get() = _emailError

    private val _password = MutableLiveData("")
    val password: LiveData<String>
        get() = _password

    private val _passwordError = MutableLiveData<Event<String?>>(Event(null))
    val passwordError: LiveData<Event<String?>>
        get() = _passwordError

    private val _successfulRegistration = MutableLiveData<Event<Boolean>>(Event(false))
    val successfulRegistration: LiveData<Event<Boolean>>
        get() = _successfulRegistration

    fun setFirstName(value: String) {
        _firstName.value = value
    }

    fun setNickName(value: String) {
        _nickName.value = value
    }

    fun setLastName(value: String) {
        _lastName.value = value
    }

    fun setEmail(value: String) {
        _email.value = value
    }

    fun setPassword(value: String) {
        _password.value = value
    }

    fun register() {
        // While a previous attempt is still active, the call does nothing.
        registerJob.let { job ->
            if (job != null) {
                if (job.isActive) {
                    return
                } else {
                    job.cancel()
                }
            }
        }

        // Validation runs before launching and publishes its own error messages, so invalid input
        // never reaches the server.
        if (fieldsContainErrors()) {
            return
        }

        registerJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // A blank nickname is sent as null, which makes it optional. The other values are
                // sent exactly as typed, without trimming.
                val response = repository.calleVia.user.create(
                    firstName = _firstName.value!!,
                    nickName = _nickName.value!!.ifBlank { null },
                    lastName = _lastName.value!!,
                    email = _email.value!!,
                    password = _password.value!!,
                    host = "callevia.sk",
                )

                when (response) {
                    is Resource.Success -> {
                        val clientUser = response.data

                        val userId = clientUser.id
                        val email = clientUser.email

                        // The stored user needs a non-null id and email, so a response without
                        // them is reported as an error and nothing is saved.
                        if (userId == null || email == null || !clientUser.isValid()) {
                            showError(message = "Received invalid user")

                            return@trackedCoroutineScope
                        }

                        // Role entries without a name are dropped, missing roles become an empty
                        // list, and a missing credit becomes 0.
                        val appPreferencesUser = AppPreferences.User(
                            id = userId,
                            firstName = clientUser.firstName,
                            lastName = clientUser.lastName,
                            email = email,
                            roles = clientUser.roles?.mapNotNull { role ->
                                role.name
                            } ?: emptyList(),
                            photoFileName = clientUser.photoFileName,
                            credit = clientUser.credit ?: 0,
                            discountCardId = clientUser.discountCardId,
                        )
                        AppPreferences.setUser(getApplication<Application>(), appPreferencesUser)

                        // Called after the user is saved. Failing to get a token is only logged,
                        // so registration is still reported as successful.
                        createOrUpdateMobileToken(userId = userId)

                        _successfulRegistration.value = Event(true)
                    }
                    is Resource.Error -> {
                        // A conflict is shown on the email field as an address that is already
                        // taken, not as a general error.
                        if (response.isConflict()) {
                            _emailError.value = Event(getString(R.string.error_email_is_already_taken))
                        } else {
                            showError(
                                message = response.message,
                                cause = response.cause,
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private suspend fun createOrUpdateMobileToken(userId: Int) {
        // Any failure to read the token is logged, and the function returns without sending a
        // request.
        val firebaseToken = try {
            Firebase.messaging.token.await()
        } catch (e: Exception) {
            logError(TAG, "Could not retrieve firebase token", e)

            return
        }

        // The locale sent is only the language code of the default locale, such as "en".
        val request = CreateMobileTokenRequest(
            userId = userId,
            appName = "callevia",
            locale = Locale.getDefault().language,
            model = Build.MODEL,
            brand = Build.BRAND,
            token = firebaseToken,
        )

        repository.calleVia.mobileToken.createOrUpdate(request)
    }

    /**
     * Checks every field instead of stopping at the first problem, so all errors appear together.
     * The nickname is never validated.
     */
    private fun fieldsContainErrors(): Boolean {
        var containsErrors = false

        val firstName = _firstName.value!!
        val lastName = _lastName.value!!
        val email = _email.value!!
        val password = _password.value!!

        if (firstName.isBlank()) {
            _firstNameError.value = Event(getString(R.string.error_first_name_is_required))
            containsErrors = true
        }

        if (lastName.isBlank()) {
            _lastNameError.value = Event(getString(R.string.error_last_name_is_required))
            containsErrors = true
        }

        when {
            email.isBlank() -> {
                _emailError.value = Event(getString(R.string.error_email_is_required))
                containsErrors = true
            }
            // Reached only for non-blank input, so each email gets at most one message.
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                _emailError.value = Event(getString(R.string.error_email_is_not_valid))
                containsErrors = true
            }
        }

        if (password.isBlank()) {
            _passwordError.value = Event(getString(R.string.error_password_is_required))
            containsErrors = true
        }

        // This runs after the blank check and can replace its message. An empty password ends up
        // with the length message, while eight spaces keep the required message, because their
        // length already meets the minimum.
        if (password.length < PASSWORD_MIN_LENGTH) {
            _passwordError.value = Event(getString(R.string.error_password_at_least_x_characters_long, PASSWORD_MIN_LENGTH))
            containsErrors = true
        }

        return containsErrors
    }

    companion object {

        private const val TAG = "CreateAccountActivityVM"

        /**
         * The minimum counts characters, including whitespace.
         */
        private const val PASSWORD_MIN_LENGTH = 8
    }
}
