/*
 * Runs a sign-up screen that keeps five text fields in two-way sync with the view model's
 * LiveData, caps each field's length and shows per-field errors, a loader and snackbar messages.
 * Typing pushes text into the view model through its setters, and the view model's value and error
 * LiveData flow back into the fields through observers. The submit button calls register, and a
 * successful-registration event closes the screen with RESULT_OK. The binding must be inflated
 * before initViews runs, since every later step reads it.
 */
package sk.callevia.app.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivityCreateAccountBinding
import sk.callevia.app.ui.viewmodel.CreateAccountActivityViewModel
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.util.SnackbarUtils

class CreateAccountActivity : AppCompatActivity() {

    //region companion
    companion object {
        //region constants
        private const val FIRST_NAME_MAX_LENGTH = 128
        private const val NICK_NAME_MAX_LENGTH = 128
        private const val LAST_NAME_MAX_LENGTH = 128
        private const val EMAIL_MAX_LENGTH = 128
        /**
         * Passwords are capped at 64 characters, half the 128 allowed for the name and email
         * fields.
         */
        private const val PASSWORD_MAX_LENGTH = 64
        //endregion
    }
    //endregion

    //region init
    private lateinit var binding: ActivityCreateAccountBinding
    /**
     * viewModels() scopes the view model to this activity, so field values survive configuration
     * changes such as rotation.
     */
    private val viewModel: CreateAccountActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before initViews because binding is lateinit, and any earlier read would throw
        // UninitializedPropertyAccessException.
        binding = ActivityCreateAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(this::class.java.simpleName)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
        }
        binding.activityCreateAccountForm.also {
            // Clips the form's children to the form view's outline, so content is not drawn past
            // the background's shape.
            it.clipToOutline = true
        }
        binding.activityCreateAccountTerms.also {
            // Without LinkMovementMethod, links in the terms text would render but not respond to
            // taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        initLoader()
        initForm()
        SnackbarUtils.observe(
            this@CreateAccountActivity,
            viewModel.message,
            binding.root
        )
    }

    private fun initLoader() {
        viewModel.loader.observe(this@CreateAccountActivity) {
            binding.activityCreateAccountLoader.setLoading(it)
        }
    }

    private fun initForm() {
        setupField(
            editText = binding.activityCreateAccountFirstName,
            valueLiveData = viewModel.firstName,
            valueSetter = viewModel::setFirstName,
            errorLiveData = viewModel.firstNameError
        )
        setupField(
            editText = binding.activityCreateAccountNickName,
            valueLiveData = viewModel.nickName,
            valueSetter = viewModel::setNickName,
            errorLiveData = viewModel.nickNameError
        )
        setupField(
            editText = binding.activityCreateAccountLastName,
            valueLiveData = viewModel.lastName,
            valueSetter = viewModel::setLastName,
            errorLiveData = viewModel.lastNameError
        )
        setupField(
            editText = binding.activityCreateAccountEmail,
            valueLiveData = viewModel.email,
            valueSetter = viewModel::setEmail,
            errorLiveData = viewModel.emailError
        )
        setupField(
            editText = binding.activityCreateAccountPassword,
            valueLiveData = viewModel.password,
            valueSetter = viewModel::setPassword,
            errorLiveData = viewModel.passwordError
        )
        // New filters are appended to the existing array so filters from the layout are kept.
        // LiveData observers only deliver once the activity is started, after onCreate, so initial
        // values set by setupField pass through these caps too.
        binding.activityCreateAccountFirstName.also {
            it.filters = it.filters + InputFilter.LengthFilter(FIRST_NAME_MAX_LENGTH)
        }
        binding.activityCreateAccountNickName.also {
            it.filters = it.filters + InputFilter.LengthFilter(NICK_NAME_MAX_LENGTH)
        }
        binding.activityCreateAccountLastName.also {
            it.filters = it.filters + InputFilter.LengthFilter(LAST_NAME_MAX_LENGTH)
        }
        binding.activityCreateAccountEmail.also {
            it.filters = it.filters + InputFilter.LengthFilter(EMAIL_MAX_LENGTH)
        }
        binding.activityCreateAccountPassword.also {
            it.filters = it.filters + InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)
        }
        // Validation and the request happen inside the view model, and the outcome comes back
        // through successfulRegistration and the error LiveData.
        binding.activityCreateAccountSubmit.setOnClickListener { viewModel.register() }
        viewModel.successfulRegistration.observe(this) {
            // Reacts only when once is exactly true, while false or null leave the screen open.
            if (it.once == true) {
                // Tells the caller that started this activity for a result that registration
                // succeeded.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun setupField(
        editText: EditText,
        valueLiveData: LiveData<String>,
        valueSetter: (String) -> Unit,
        errorLiveData: LiveData<Event<String?>>
    ) {
        valueLiveData.observe(this) {
            // Only update when the text differs, so the text watcher is not re-triggered needlessly
            val text = editText.text?.toString() ?: ""
            // For example, typing "Jo" sends "Jo" to the setter, and the LiveData then echoes "Jo"
            // back. The texts match, so setText is skipped and the cursor is not reset.
            if (text != it) {
                editText.setText(it)
            }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(text: Editable?) {
                // Every edit sends the whole current text rather than the change, and a null
                // Editable becomes an empty string.
                valueSetter(text?.toString() ?: "")
            }

        })
        errorLiveData.observe(this) {
            // An error is set only when once yields non-null, so an event without a message leaves
            // any error already shown in place.
            it.once?.let { errorMessage ->
                editText.error = errorMessage
            }
        }
    }
    //endregion

    //region handling actions
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Going back sets no result, so the caller receives the default RESULT_CANCELED.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    //endregion
}
