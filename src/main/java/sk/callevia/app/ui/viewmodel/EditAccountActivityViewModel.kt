/*
 * Holds the state of an account-edit form and sends the edited user to the server. Each field is a
 * String LiveData seeded from the given user, with password fields starting empty, and each has a
 * matching Event LiveData that carries its error message; the screen writes edits through the
 * setters. save validates every field locally and then launches a single update request. On
 * success it stores the returned user in AppPreferences and emits successfulSave; a conflict is
 * reported on the email field and any other failure as a general error.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel

class EditAccountActivityViewModel(
    application: Application,
    val user: User?
) : BaseViewModel(application) {

    /**
     * The most recently launched save coroutine; save checks it so that only one update request is
     * in flight at a time.
     */
    private var saveJob: Job? = null

    private val _firstName = MutableLiveData(user?.firstName ?: "")
    val firstName: LiveData<String> get() = _firstName

    /**
     * Each error LiveData starts with an Event wrapping null, so observers have no message until
     * validation or a failed save posts one.
     */
    private val _firstNameError = MutableLiveData(Event<String>(null))
    val firstNameError: LiveData<Event<String>> get() = _firstNameError

    private val _nickName = MutableLiveData(user?.nickName ?: "")
    val nickName: LiveData<String> get() = _nickName

    private val _nickNameError = MutableLiveData(Event<String>(null))
    val nickNameError: LiveData<Event<String>> get() = _nickNameError

    private val _lastName = MutableLiveData(user?.lastName ?: "")
    val lastName: LiveData<String> get() = _lastName

    private val _lastNameError = MutableLiveData(Event<String>(null))
    val lastNameError: LiveData<Event<String>> get() = _lastNameError

    private val _email = MutableLiveData(user?.email ?: "")
    val email: LiveData<String> get() = _email

    private val _emailError = MutableLiveData(Event<String>(null))
    val emailError: LiveData<Event<String>> get() = _emailError

    /**
     * Password fields are never seeded from the user; an empty value means the password is not
     * being changed, both in validation and in the request.
     */
    private val _oldPassword = MutableLiveData("")
    val oldPassword: LiveData<String> get() = _oldPassword

    private val _oldPasswordError = MutableLiveData(Event<String>(null))
    val oldPasswordError: LiveData<Event<String>> get() = _oldPasswordError

    private val _newPassword = MutableLiveData("")
    val newPassword: LiveData<String> get() = _newPassword

    private val _newPasswordError = MutableLiveData(Event<String>(null))
    val newPasswordError: LiveData<Event<String>> get() = _newPasswordError

    private val _passwordConfirmation = MutableLiveData("")
    val passwordConfirmation: LiveData<String> get() = _passwordConfirmation

    private val _passwordConfirmationError = MutableLiveData(Event<String>(null))
    val passwordConfirmationError: LiveData<Event<String>> get() = _passwordConfirmationError

    /**
     * Starts as Event(false) and becomes Event(true) only after the updated user has been stored
     * in preferences.
     */
    private val _successfulSave = MutableLiveData(Event(false))
    val successfulSave: LiveData<Event<Boolean>> get() = _successfulSave

    /**
     * Without an id the user cannot be updated, so the error is shown once here and save returns
     * immediately on every call.
     */
    init {
        if (user?.id == null) {
            showError(message = "Invalid user to edit")
        }
    }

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

    fun setOldPassword(value: String) {
        _oldPassword.value = value
    }

    fun setNewPassword(value: String) {
        _newPassword.value = value
    }

    fun setPasswordConfirmation(value: String) {
        _passwordConfirmation.value = value
    }

    fun save() {
        if (user?.id == null) return
        // An active job means a request is still running, so a repeated tap is ignored; a finished
        // job is cancelled, which does nothing to a completed job, and then replaced.
        if (saveJob != null) {
            if (saveJob!!.isActive) return
            else saveJob!!.cancel()
        }
        // Validation runs before launching, so invalid input never reaches the repository; its
        // messages are already posted to the error LiveData.
        if (fieldsContainErrors()) return

        saveJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // The nickname uses ifBlank, so a value of only spaces is sent as null, while the
                // passwords use ifEmpty, so only a truly empty password is sent as null.
                val userResource = repository.calleVia.user.update(
                    user.id!!,
                    _firstName.value!!,
                    _nickName.value!!.ifBlank { null },
                    _lastName.value!!,
                    _email.value!!,
                    _oldPassword.value!!.ifEmpty { null },
                    _newPassword.value!!.ifEmpty { null },
                    _passwordConfirmation.value!!.ifEmpty { null }
                )
                if (userResource is Resource.Success) {
                    val updatedUser = userResource.data
                    // AppPreferences.User below needs a non-null id and email, so a returned user
                    // lacking either, or failing isValid, shows an error and stores nothing, and
                    // successfulSave is not set.
                    if (
                        updatedUser.id == null
                        || updatedUser.email == null
                        || !updatedUser.isValid()
                    ) {
                        showError(message = "Can't update user, values are null")
                        return@trackedCoroutineScope
                    }

                    // Role entries whose name is null are dropped, and a missing credit is stored
                    // as 0.
                    AppPreferences.setUser(
                        getApplication<Application>(),
                        AppPreferences.User(
                            id = updatedUser.id!!,
                            firstName = updatedUser.firstName,
                            lastName = updatedUser.lastName,
                            email = updatedUser.email!!,
                            roles = updatedUser.roles?.mapNotNull { it.name } ?: emptyList(),
                            photoFileName = updatedUser.photoFileName,
                            credit = updatedUser.credit ?: 0,
                            discountCardId = updatedUser.discountCardId,
                        )
                    )
                    _successfulSave.value = Event(true)
                } else if (userResource is Resource.Error) {
                    // A conflict is shown as an email-already-taken message on the email field
                    // instead of as a general error.
                    if (userResource.isConflict) {
                        _emailError.value = Event(
                            getString(R.string.error_email_is_already_taken)
                        )
                    } else {
                        showError(message = userResource.message, cause = userResource.cause)
                    }
                }
            }
        }
    }

    /**
     * Checks every rule without stopping at the first failure, so all field errors are posted in
     * one pass, and returns true if any rule failed; error values from earlier passes are not
     * cleared here.
     */
    private fun fieldsContainErrors(): Boolean {
        var isError = false

        val newFirstName = _firstName.value!!
        val newLastName = _lastName.value!!
        val newEmail = _email.value!!
        val oldPassword = _oldPassword.value!!
        val newPassword = _newPassword.value!!
        val newPasswordConfirmation = _passwordConfirmation.value!!

        if (newFirstName.isBlank()) {
            isError = true
            _firstNameError.value = Event(
                getString(R.string.error_first_name_is_required)
            )
        }

        if (newLastName.isBlank()) {
            isError = true
            _lastNameError.value = Event(
                getString(R.string.error_last_name_is_required)
            )
        }

        // A blank email reports only the required message and skips the pattern check; otherwise
        // the email must match the Android EMAIL_ADDRESS pattern.
        if (newEmail.isBlank()) {
            isError = true
            _emailError.value = Event(
                getString(R.string.error_email_is_required)
            )
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            isError = true
            _emailError.value = Event(
                getString(R.string.error_email_is_not_valid)
            )
        }

        // A non-empty old password means a password change, so a new password and a matching
        // confirmation are both required; for example old "a", new "secret12" and an empty
        // confirmation gives only the confirmation-required error.
        if (oldPassword.isNotEmpty()) {
            if (newPassword.isEmpty()) {
                isError = true
                _newPasswordError.value = Event(
                    getString(R.string.error_new_password_is_required)
                )
            }

            // The mismatch message is posted only when a confirmation was typed, and an empty
            // confirmation gets the required message instead.
            if (newPasswordConfirmation.isNotEmpty() && newPasswordConfirmation != newPassword) {
                isError = true
                _passwordConfirmationError.value = Event(
                    getString(R.string.error_password_does_not_match)
                )
            } else if (newPasswordConfirmation.isEmpty()) {
                isError = true
                _passwordConfirmationError.value = Event(
                    getString(R.string.error_password_confirmation_is_required)
                )
            }
        } else if (oldPassword.isEmpty() && (newPassword.isNotEmpty() || newPasswordConfirmation.isNotEmpty())) {
            // Users who log in only via social accounts may set a password without the old one
            if (newPasswordConfirmation != newPassword) {
                // With no old password, any non-matching pair is rejected first, e.g. new
                // "secret12" and an empty confirmation.
                isError = true
                _passwordConfirmationError.value = Event(
                    getString(R.string.error_password_does_not_match)
                )
            } else {
                // A matching pair without an old password is accepted only when socialOnlyLogin is
                // exactly true; a null user or a false or null flag asks for the old password.
                if (user == null || user.socialOnlyLogin != true) {
                    isError = true
                    _oldPasswordError.value = Event(
                        getString(R.string.error_old_password_is_required)
                    )
                }
            }
        }

        // The length rule applies in both branches above and is skipped for an empty new password;
        // for example "abc1234" has 7 characters and fails against 8.
        if (newPassword.isNotEmpty() && newPassword.length < MIN_PASSWORD_LENGTH) {
            isError = true
            _newPasswordError.value = Event(
                getApplication<Application>().getString(
                    R.string.error_password_at_least_x_characters_long,
                    MIN_PASSWORD_LENGTH
                )
            )
        }

        return isError
    }

    companion object {
        /**
         * Used both for the length check and as the number formatted into its error message.
         */
        const val MIN_PASSWORD_LENGTH = 8
    }

}
