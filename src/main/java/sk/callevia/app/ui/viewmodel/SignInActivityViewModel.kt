/*
 * Drives a sign-in screen: it holds the typed email and password, validates them, and runs at most
 * one sign-in coroutine at a time through signInJob. There are three routes: email and password, a
 * Facebook access token, or a Google account. The two social routes first try to sign in and, on
 * an unauthorized response, create the account from profile data in the same coroutine. Every
 * success result goes through handleSuccessfulResult, which checks the user, stores it in
 * AppPreferences, registers the Firebase messaging token and only then emits signInSuccessful.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.api.callevia.v1.inout.CreateMobileTokenRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.data.callevia.model.isUnauthorized
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.util.await
import java.util.Locale

class SignInActivityViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        private const val TAG = "SignInActivityViewModel"
    }

    private val _email = MutableLiveData("")
    val email: LiveData<String> get() = _email

    /**
     * Starts as an Event wrapping null rather than a message; validation replaces it with a new
     * Event each time a check fails.
     */
    private val _emailError = MutableLiveData<Event<String>>(Event(null))
    val emailError: LiveData<Event<String>> get() = _emailError

    private val _password = MutableLiveData("")
    val password: LiveData<String> get() = _password

    private val _passwordError = MutableLiveData<Event<String>>(Event(null))
    val passwordError: LiveData<Event<String>> get() = _passwordError

    /**
     * Set to Event(true) only at the end of handleSuccessfulResult, after the user is saved and
     * the token step has run.
     */
    private val _signInSuccessful = MutableLiveData<Event<Boolean>>(Event(false))
    val signInSuccessful: LiveData<Event<Boolean>> get() = _signInSuccessful

    /**
     * Shared by all three sign-in entry points, so an email attempt and a social attempt can never
     * run at the same time.
     */
    private var signInJob: Job? = null

    fun setEmail(value: String) {
        _email.value = value
    }

    fun setPassword(value: String) {
        _password.value = value
    }

    fun signIn() {
        // A request that arrives while the previous attempt is still active is ignored. A finished
        // job is cancelled, which has no effect, and is then replaced below.
        signInJob?.run {
            if (isActive) return
            cancel()
        }

        var invalidFields = false
        // The non-null assertion relies on _email starting as "" and being set only through
        // setEmail with a non-null String.
        val email = _email.value!!
        // Only the first failing rule reports. For example, "   " is blank, so it gets the
        // required message and the format check is skipped.
        when {
            email.isBlank() -> {
                _emailError.value = Event(getString(R.string.error_email_is_required))
                invalidFields = true
            }
            !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                _emailError.value = Event(getString(R.string.error_email_is_not_valid))
                invalidFields = true
            }
        }

        val password = _password.value!!
        // This runs after the email checks, so when both fields are bad both errors are set before
        // returning.
        if (password.isBlank()) {
            _passwordError.value = Event(getString(R.string.error_password_is_required))
            return
        }

        // Reached only with a non-blank password, so this is where an email error alone stops the
        // attempt.
        if (invalidFields) return

        signInJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // An unauthorized result means wrong credentials. Any other error shows the
                // generic API message together with its message and cause.
                val signInResult = repository.calleVia.user.signIn(email, password)
                when (signInResult) {
                    is Resource.Success -> handleSuccessfulResult(signInResult.data)
                    is Resource.Error -> when {
                        signInResult.isUnauthorized -> showError(R.string.error_wrong_credentials)
                        else -> showError(R.string.error_api, signInResult.message, signInResult.cause)
                    }
                }
            }
        }
    }

    fun signInViaFacebook(accessToken: AccessToken) {
        signInJob?.run {
            if (isActive) return
            cancel()
        }

        signInJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // An unauthorized result here means there is no account for this Facebook user, so
                // registration follows inside the same tracked scope and the loader stays shown.
                val signInResult = repository.calleVia.user.facebookSignIn(accessToken.userId, accessToken.token)
                when (signInResult) {
                    is Resource.Success -> handleSuccessfulResult(signInResult.data)
                    is Resource.Error -> when {
                        signInResult.isUnauthorized -> registerFacebookUser(accessToken)
                        else -> {
                            showFacebookAuthError()
                            logError(javaClass.simpleName, signInResult.message, signInResult.cause)
                        }
                    }
                }
            }
        }
    }

    private suspend fun registerFacebookUser(token: AccessToken) {
        // executeAndWait blocks, so it runs on the IO dispatcher. joinToString uses its default ",
        // " separator, so the fields parameter becomes "first_name, last_name, email".
        val response = withContext(Dispatchers.IO) {
            val request = GraphRequest.newMeRequest(token, null)
            request.parameters = bundleOf("fields" to listOf("first_name", "last_name", "email").joinToString())
            request.executeAndWait()
        }
        val jsonObject = response.jsonObject
        // Either a Graph error or a missing JSON body aborts the route with the Facebook error
        // message.
        if (response.error != null || jsonObject == null) {
            showFacebookAuthError()
            logError(javaClass.simpleName, "Facebook: error during graph request", response.error?.exception)
            return
        }

        // Each getString throws JSONException when its key is absent. The catch covers the whole
        // call, so no account is created when any of the three fields is missing.
        val result = try {
            repository.calleVia.user.createFacebookUser(
                jsonObject.getString("first_name"),
                jsonObject.getString("last_name"),
                jsonObject.getString("email"),
                token.userId,
                token.token
            )
        }
        catch (exception: JSONException) {
            Log.e(TAG, "Facebook: missing email, first name or last name")
            showFacebookAuthError()
            return
        }
        when (result) {
            is Resource.Success -> handleSuccessfulResult(result.data)
            is Resource.Error -> when {
                // A conflict response is shown as the account-already-exists message. Any other
                // error shows its own message and cause.
                result.isConflict -> showError(R.string.error_sign_in_account_already_exists)
                else -> showError(message = result.message, cause = result.cause)
            }
        }
    }

    fun signInViaGoogle(googleSignInAccount: GoogleSignInAccount) {
        signInJob?.run {
            if (isActive) return
            cancel()
        }

        // Both values are required. The server auth code is exchanged below for the access token
        // that the backend calls use.
        val userId = googleSignInAccount.id
        val authCode = googleSignInAccount.serverAuthCode
        if (userId == null || authCode == null) {
            showGoogleAuthError()
            logError(javaClass.simpleName, "Google: id or auth code is empty", null)
            return
        }

        signInJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // A success result that carries a null access token still counts as a failure.
                // return@trackedCoroutineScope leaves only the tracked block.
                when (val tokenResult = repository.google.google.getToken(authCode)) {
                    is Resource.Success -> {
                        val accessToken = tokenResult.data.accessToken
                        if (accessToken == null) {
                            showGoogleAuthError()
                            logError(javaClass.simpleName, "Google: access token is null", null)
                            return@trackedCoroutineScope
                        }
                        signInViaGoogle(googleSignInAccount, accessToken)
                    }
                    is Resource.Error -> {
                        showGoogleAuthError()
                        logError(javaClass.simpleName, tokenResult.message, tokenResult.cause)
                    }
                }
            }
        }
    }

    /**
     * This private overload is reached only after the token exchange. account.id!! holds because
     * the public overload already rejected a null id.
     */
    private suspend fun signInViaGoogle(account: GoogleSignInAccount, accessToken: String) {
        val signInResult = repository.calleVia.user.googleSignIn(account.id!!, accessToken)
        when (signInResult) {
            is Resource.Success -> handleSuccessfulResult(signInResult.data)
            is Resource.Error -> when {
                // As with Facebook, an unauthorized result leads to registration with the same
                // access token.
                signInResult.isUnauthorized -> registerGoogleUser(account, accessToken)
                else -> {
                    showGoogleAuthError()
                    logError(javaClass.simpleName, signInResult.message, signInResult.cause)
                }
            }
        }
    }

    private suspend fun registerGoogleUser(account: GoogleSignInAccount, accessToken: String) {
        // The id was already checked to be non-null in the public signInViaGoogle.
        val userId = account.id!!
        val email = account.email
        val firstName = account.givenName
        val lastName = account.familyName
        if (email == null || firstName == null || lastName == null) {
            showGoogleAuthError()
            logError(javaClass.simpleName, "Google: missing email, first name or last name", null)
            return
        }

        when (val result = repository.calleVia.user.createGoogleUser(firstName, lastName, email, userId, accessToken)) {
            is Resource.Success -> handleSuccessfulResult(result.data)
            is Resource.Error -> when {
                result.isConflict -> showError(R.string.error_sign_in_account_already_exists)
                else -> showError(message = result.message, cause = result.cause)
            }
        }
    }

    /**
     * Both guards show the same message. The later steps run in order, so a user is saved before
     * the token is registered and before the success event.
     */
    private suspend fun handleSuccessfulResult(user: User) {
        if (user.id == null) {
            showError(message = "Invalid user after successful sign in")
            return
        }

        val email = user.email
        if (email.isNullOrBlank() || !user.isValid()) {
            showError(message = "Invalid user after successful sign in")
            return
        }

        saveUser(user)
        createOrUpdateMobileToken(user.id!!)

        _signInSuccessful.value = Event(true)
    }

    private fun saveUser(user: User) {
        // Roles whose name is null are dropped, and a null roles list becomes an empty list.
        val roles = user.roles?.mapNotNull { it.name }.orEmpty()
        // user.email!! holds because handleSuccessfulResult rejects a null or blank email. A null
        // credit is stored as 0.
        AppPreferences.setUser(
            getApplication(),
            AppPreferences.User(
                user.id!!,
                user.firstName,
                user.lastName,
                user.email!!,
                roles,
                user.photoFileName,
                user.credit ?: 0,
                user.discountCardId
            )
        )
    }

    /**
     * Failing to get the token is logged and swallowed, and the createOrUpdate result is not
     * inspected, so neither problem blocks a successful sign-in.
     */
    private suspend fun createOrUpdateMobileToken(userId: Int) {
        val token = try {
            Firebase.messaging.token.await()
        }
        catch (exception: Exception) {
            logError(TAG, "Could not retrieve firebase token", exception)
            return
        }

        // This is the default locale's language code, for example "sk" for a Slovak locale.
        val language = Locale.getDefault().language
        repository.calleVia.mobileToken.createOrUpdate(CreateMobileTokenRequest(
            userId,
            "callevia",
            language,
            model = Build.MODEL,
            brand = Build.BRAND,
            token = token
        ))
    }

    /**
     * Maps the Google failure to its string resource. It is used on every Google error path in
     * this class.
     */
    fun showGoogleAuthError() {
        showError(R.string.error_sign_in_via_google_unsuccessful)
    }

    fun showFacebookAuthError() {
        showError(R.string.error_sign_in_via_facebook_unsuccessful)
    }
}
