/*
 * Shows a form for editing a user's account details and password, backed by
 * EditAccountActivityViewModel. Each EditText is bound both ways to a LiveData value and setter in
 * the view model, and its error LiveData shows messages on that field. The submit button calls
 * save(), and a true successfulSave event returns RESULT_OK and closes the screen. The view model
 * is built lazily from the User passed under EXTRA_USER.
 */
package sk.callevia.app.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivityEditAccountBinding
import sk.callevia.app.ui.viewmodel.EditAccountActivityViewModel
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class EditAccountActivity : AppCompatActivity() {

    /**
     * Built on first access from the application and the intent's User extra; the factory gets
     * null if the extra is missing or is not a User.
     */
    private val viewModel: EditAccountActivityViewModel by viewModels {
        GenericViewModelFactory(
            application,
            @Suppress("DEPRECATION")
            intent?.getSerializableExtra(EXTRA_USER) as? User
        )
    }

    private lateinit var binding: ActivityEditAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs after the binding is set, so the view model exists before initViews observes it.
        viewModel.visit(javaClass.simpleName)

        initViews()
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        // Clips the form's children to the form's own outline, such as a rounded background.
        binding.activityEditAccountForm.clipToOutline = true

        initLoader()
        initForm()

        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    private fun initLoader() {
        viewModel.loader.observe(this) {
            binding.activityEditAccountLoader.setLoading(it)
        }
    }

    private fun initForm() {
        setupField(binding.activityEditAccountFirstName, viewModel.firstName, viewModel::setFirstName, viewModel.firstNameError)
        setupField(binding.activityEditAccountNickName, viewModel.nickName, viewModel::setNickName, viewModel.nickNameError)
        setupField(binding.activityEditAccountLastName, viewModel.lastName, viewModel::setLastName, viewModel.lastNameError)
        setupField(binding.activityEditAccountEmail, viewModel.email, viewModel::setEmail, viewModel.emailError)

        // The old-password field is shown when there is no user or socialOnlyLogin is false or
        // null, and hidden only when it is true.
        setupField(
            binding.activityEditAccountOldPassword,
            viewModel.oldPassword,
            viewModel::setOldPassword,
            viewModel.oldPasswordError,
            viewModel.user?.socialOnlyLogin != true // Hidden for users who log in only through social accounts
        )

        setupField(binding.activityEditAccountNewPassword, viewModel.newPassword, viewModel::setNewPassword, viewModel.newPasswordError)
        setupField(binding.activityEditAccountPasswordConfirmation, viewModel.passwordConfirmation, viewModel::setPasswordConfirmation, viewModel.passwordConfirmationError)

        // Appending keeps any filters set in the layout; each field then accepts at most 128
        // characters, whether typed or pasted.
        binding.activityEditAccountFirstName.filters = binding.activityEditAccountFirstName.filters + LengthFilter(
            FIRST_NAME_MAX_LENGTH)
        binding.activityEditAccountNickName.filters = binding.activityEditAccountNickName.filters + LengthFilter(
            NICK_NAME_MAX_LENGTH)
        binding.activityEditAccountLastName.filters = binding.activityEditAccountLastName.filters + LengthFilter(
            LAST_NAME_MAX_LENGTH)
        binding.activityEditAccountEmail.filters = binding.activityEditAccountEmail.filters + LengthFilter(
            EMAIL_MAX_LENGTH)

        binding.activityEditAccountSubmit.setOnClickListener {
            viewModel.save()
        }

        viewModel.successfulSave.observe(this) { successEvent ->
            if (successEvent.once == true) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun setupField(
        editText: EditText,
        valueLiveData: LiveData<String>,
        valueSetter: (String) -> Unit,
        errorLiveData: LiveData<Event<String>>,
        visible: Boolean = true
    ) {
        // setText fires afterTextChanged, which calls the setter and updates the LiveData again.
        // Skipping equal values stops that round trip and avoids resetting the cursor while the
        // user types.
        valueLiveData.observe(this) { newValue ->
            val existingValue = editText.text?.toString() ?: ""
            if (existingValue != newValue)
                editText.setText(newValue)
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent to the view model as an empty string.
                val str = s?.toString() ?: ""
                valueSetter(str)
            }
        })

        // Sets the field error only when once gives a non-null message.
        errorLiveData.observe(this) { errorEvent ->
            errorEvent.once?.let { message ->
                editText.error = message
            }
        }

        editText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like the back button, with no separate parent
                // navigation.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Key for the Serializable User that callers put in the starting intent.
         */
        const val EXTRA_USER = "sk.callevia.app.ExtraUser"
        private const val FIRST_NAME_MAX_LENGTH = 128
        private const val NICK_NAME_MAX_LENGTH = 128
        private const val LAST_NAME_MAX_LENGTH = 128
        private const val EMAIL_MAX_LENGTH = 128
    }
}
