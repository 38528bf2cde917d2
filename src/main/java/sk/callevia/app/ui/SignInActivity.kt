/*
 * Sign-in screen offering email and password, Facebook and Google sign-in, plus a route to account
 * creation. Each path hands credentials, a Facebook access token or a Google account to
 * SignInActivityViewModel, whose LiveData drives the loader, field text, field errors and
 * signInSuccessful. A successful sign-in, or a registered account coming back from the
 * create-account flow, ends the activity with RESULT_OK. Facebook results arrive through the
 * deprecated onActivityResult and are forwarded to callbackManager. Google results arrive through
 * two Activity Result launchers: one for the interactive sign-in intent and one for resolving a
 * failed silent sign-in.
 */
package sk.callevia.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.MenuItem
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivitySignInBinding
import sk.callevia.app.ui.contract.CreateAccount
import sk.callevia.app.ui.viewmodel.SignInActivityViewModel
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.SnackbarUtils

class SignInActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySignInBinding
    /**
     * Created in initFacebook during onCreate; onActivityResult and onDestroy both read it, so it
     * must be set before either can run.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var googleSignInClient: GoogleSignInClient

    private val viewModel: SignInActivityViewModel by viewModels()

    /**
     * CreateAccount yields a Boolean; only true closes this screen with RESULT_OK, and false
     * leaves the user here.
     */
    private val createAccountLauncher = registerForActivityResult(CreateAccount()) { registered ->
        if (registered) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Any result code other than RESULT_OK, such as the user backing out, is ignored without a
     * message; getResult(ApiException::class.java) rethrows a failed sign-in as ApiException.
     */
    private val googleSignInLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(result.data).getResult(
                        ApiException::class.java
                )
                viewModel.signInViaGoogle(account)
            } catch (exception: ApiException) {
                viewModel.logError(javaClass.simpleName, "Google sign in error", exception)
                viewModel.showGoogleAuthError()
            }
        }
    }

    /**
     * Receives the outcome of the resolution started from a resolvable ApiException status after
     * silent sign-in fails; a resolution is an IntentSender, hence this separate contract.
     */
    private val googleRequiredSignInLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(result.data).getResult(
                        ApiException::class.java
                )
                viewModel.signInViaGoogle(account)
            } catch (exception: ApiException) {
                viewModel.logError(
                        javaClass.simpleName,
                        "Google sign in error after resolution",
                        exception
                )
                viewModel.showGoogleAuthError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)

        initFacebook()
        initGoogle()
        initViews()
    }

    /**
     * Unregisters from the LoginManager singleton so it does not keep a callback that refers to
     * this destroyed activity.
     */
    override fun onDestroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager)
        super.onDestroy()
    }

    private fun initFacebook() {
        // Login results reach this callback only because onActivityResult forwards them to
        // callbackManager.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        viewModel.signInViaFacebook(result.accessToken)
                    }

                    // A cancel is only logged, so the user sees no message.
                    override fun onCancel() {
                        Log.d(TAG, "Sign in canceled")
                    }

                    override fun onError(error: FacebookException) {
                        viewModel.showFacebookAuthError()
                        viewModel.logError(javaClass.simpleName, "Error signing in via Facebook", error)
                    }

                }
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Facebook login started by logInWithReadPermissions returns here; without this forwarding
        // the FacebookCallback would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initGoogle() {
        // The account returned by this client carries the ID, email and profile, plus a server
        // auth code issued for the client ID read from resources.
        val googleOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestProfile()
                .requestServerAuthCode(getString(R.string.callevia_google_client_id))
                .build()

        googleSignInClient = GoogleSignIn.getClient(this, googleOptions)
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        // Makes the form and action containers clip their children to their outlines.
        binding.activitySignInForm.clipToOutline = true
        binding.activitySignInActions.clipToOutline = true

        binding.activitySignInVersion.text = getString(R.string.label_app_version, "1.51.0")
        // Makes links inside the terms text respond to taps.
        binding.activitySignInTerms.movementMethod = LinkMovementMethod.getInstance()

        initLoader()
        initActions()
        initForm()

        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    private fun initLoader() {
        viewModel.loader.observe(this) { loading -> binding.activitySignInLoader.setLoading(loading) }
    }

    private fun initActions() {
        binding.activitySignInCreateAccount.setOnClickListener {
            createAccountLauncher.launch(null)
        }
        binding.activitySignInForgotPassword.setOnClickListener {
            IntentUtils.openWebBrowser(this, getString(R.string.web_forgotten_password))
        }
        binding.activitySignInFacebook.setOnClickListener {
            // A current, unexpired token skips the login dialog; otherwise LoginManager opens it
            // and the result comes back through callbackManager.
            val token = AccessToken.getCurrentAccessToken()
            if (token != null && !token.isExpired) {
                viewModel.signInViaFacebook(token)
            } else {
                LoginManager.getInstance().logInWithReadPermissions(
                        this, FACEBOOK_PERMISSIONS
                )
            }
        }
        binding.activitySignInGoogle.setOnClickListener {
            // With a previously signed-in account, silent sign-in is tried first; with none, the
            // full sign-in intent is launched.
            val account = GoogleSignIn.getLastSignedInAccount(this)
            when {
                account != null -> {
                    val task = googleSignInClient.silentSignIn()
                    // The silent task can already be complete when cached credentials are valid,
                    // so its result is read at once without a listener.
                    if (task.isSuccessful) {
                        viewModel.signInViaGoogle(task.result)
                    } else {
                        // Otherwise the loader stays on until the task finishes, and the listener
                        // turns it off before handling success or failure.
                        viewModel.setLoader(true)
                        task.addOnCompleteListener {
                            viewModel.setLoader(false)

                            try {
                                viewModel.signInViaGoogle(it.getResult(ApiException::class.java))
                            } catch (exception: ApiException) {
                                // A resolvable failure, for example when consent is needed, starts
                                // the resolution flow; any other failure shows an error and is
                                // logged.
                                if (exception.status.hasResolution()) {
                                    exception.status.startResolutionForResult(googleRequiredSignInLauncher)
                                } else {
                                    viewModel.showGoogleAuthError()
                                    val message = "Google sign in error without resolution"
                                    viewModel.logError(javaClass.simpleName, message, exception)
                                }
                            }
                        }
                    }
                }
                else -> googleSignInLauncher.launch(googleSignInClient.signInIntent)
            }
        }
    }

    private fun initForm() {
        binding.activitySignInEmail.setupField(viewModel.email, viewModel::setEmail, viewModel.emailError)
        binding.activitySignInPassword.setupField(viewModel.password, viewModel::setPassword, viewModel.passwordError)
        binding.activitySignInSubmit.setOnClickListener { viewModel.signIn() }

        viewModel.signInSuccessful.observe(this) {
            // once is compared with true, so both null and false leave the screen open.
            if (it.once == true) {
                // Clearing the fields also fires afterTextChanged, which pushes empty strings into
                // the view model's email and password.
                binding.activitySignInEmail.setText("")
                binding.activitySignInPassword.setText("")
                System.gc()

                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Makes the toolbar's up arrow behave like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Binds an EditText to the view model both ways and shows field errors. Values come in from
     * valueLiveData, each edit goes out through valueSetter, and errors arrive from errorLiveData.
     */
    private fun EditText.setupField(
            valueLiveData: LiveData<String>,
            valueSetter: (String) -> Unit,
            errorLiveData: LiveData<Event<String>>
    ) {
        valueLiveData.observe(this@SignInActivity) {
            // Text is written only when it differs, which breaks the loop setText →
            // afterTextChanged → setter → LiveData → setText. For example, after typing "a" the
            // setter stores "a", the observer sees equal text and skips, and the cursor stays put.
            if ((text?.toString() ?: "") != it) {
                setText(it)
            }
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every edit pushes the whole text, with a null Editable sent as an empty string.
            override fun afterTextChanged(s: Editable?) = valueSetter(s?.toString() ?: "")
        })
        errorLiveData.observe(this@SignInActivity) {
            // A null once leaves whatever error is already shown unchanged.
            it.once?.let { error = it }
        }
    }

    companion object {

        private const val TAG = "SignInActivity"

        /**
         * Read permissions requested only when no usable Facebook token exists.
         */
        private val FACEBOOK_PERMISSIONS = listOf("email", "public_profile")
    }
}
