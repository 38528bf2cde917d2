/*
 * Runs a form for creating a point with a name, a description, a type, a start date and an
 * optional POI number read from a QR code. Each value lives in CreatePointViewModel. The activity
 * observes its LiveData to update views and sends user input back through its setters, so the view
 * model holds the state. The toolbar send item calls save, and the date picker's choice returns
 * through onDateSetListener. When isSuccess fires, the activity returns RESULT_OK and closes.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.enums.PointEntityType
import sk.callevia.common.databinding.ActivityCreatePointBinding
import sk.callevia.common.ui.fragment.dialog.DatePickerDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.CreatePointViewModel
import sk.callevia.common.util.PoiParser

class CreatePointActivity : AppCompatActivity(), DatePickerDialogFragment.OnDateSetListener {

    private val viewModel by viewModels<CreatePointViewModel>()
    private lateinit var binding: ActivityCreatePointBinding

    /**
     * Registered as a field so the launcher exists before the activity starts, which the result
     * API requires. Null contents means the scan was cancelled, so nothing changes.
     */
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            val parsed = PoiParser(result.contents)
            // A parsed poi of -1 counts as an unreadable code and shows an error instead of
            // storing a number.
            if (parsed.poi == -1) {
                viewModel.showError(R.string.message_invalid_qr_code)
            } else {
                viewModel.setPoiNumber(parsed.poi)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePointBinding
            .inflate(layoutInflater)
            .also { setContentView(it.root) }
        // Passes this screen's simple class name, "CreatePointActivity", to the view model.
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        // Clips child views to each container's outline.
        binding.activityCreatePointContainer.clipToOutline = true
        binding.activityCreatePointPoiInnerContainer.clipToOutline = true
        initToolbar()
        initLoader()
        initForm()
        initSuccess()
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    private fun initToolbar() {
        // The send item's enabled state follows enableSend, and the safe call skips this when the
        // menu has no such item.
        viewModel.enableSend.observe(this) { enable ->
            binding.toolbar.menu.findItem(R.id.menu_send)?.isEnabled = enable
        }
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_send) {
                viewModel.save()
            }
            // Returning true marks every menu click as handled, including items other than send.
            true
        }
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initLoader() {
        viewModel.loader.observe(this) { isLoading ->
            binding.activityCreatePointLoader.setLoading(isLoading)
        }
    }

    private fun initForm() {
        setupField(
            editText = binding.activityCreatePointName,
            valueLiveData = viewModel.name,
            valueSetter = viewModel::setName,
        )
        setupField(
            editText = binding.activityCreatePointDescription,
            valueLiveData = viewModel.description,
            valueSetter = viewModel::setDescription,
        )
        // += adds to the existing filters instead of replacing them; text beyond 128 or 512
        // characters is cut off.
        binding.activityCreatePointName.filters += InputFilter.LengthFilter(NAME_MAX_LENGTH)
        binding.activityCreatePointDescription.filters += InputFilter.LengthFilter(DESCRIPTION_MAX_LENGTH)

        // The picker opens at today's date in the device time zone; the chosen date comes back in
        // onDateSetListener.
        binding.activityCreatePointStartOnContainer.setOnClickListener {
            val calendar = Calendar.getInstance(TimeZone.getDefault())
            showDialogFragment(
                DatePickerDialogFragment.newInstance(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                )
            )
        }
        viewModel.startOn.observe(this) { date ->
            val df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
            // A null date leaves the label empty.
            binding.activityCreatePointStartOn.text = date?.let(df::format)
        }

        // Spinner positions match enum declaration order, so a position indexes types directly.
        val types = PointEntityType.values()
        ArrayAdapter(
            this@CreatePointActivity,
            android.R.layout.simple_spinner_item,
            types.map { getString(it.stringResource) },
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.activityCreatePointType.adapter = adapter
        }
        binding.activityCreatePointType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A position outside the array falls back to the first type instead of throwing.
                viewModel.setType(
                    if (position in 0..types.lastIndex) {
                        types[position]
                    } else {
                        types[0]
                    }
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                viewModel.setType(types[0])
            }
        }
        // Moves the spinner only when it shows a different type. Otherwise setSelection would fire
        // onItemSelected, which calls setType again.
        viewModel.type.observe(this) { type ->
            val selectedItem = if (binding.activityCreatePointType.selectedItemPosition in 0..types.lastIndex) {
                types[binding.activityCreatePointType.selectedItemPosition]
            } else {
                types[0]
            }
            if (selectedItem != type) {
                binding.activityCreatePointType.setSelection(types.indexOf(type))
            }
            // The start-date row is shown only for EVENT.
            binding.activityCreatePointStartOnContainer.isVisible = type == PointEntityType.EVENT
        }

        binding.activityCreatePointScanPoi.setOnClickListener {
            val options = ScanOptions()
                .setBarcodeImageEnabled(false)
            scanLauncher.launch(options)
        }
        binding.activityCreatePointScannedPoiRemove.setOnClickListener {
            // Clearing the number makes the poiNumber observer hide the scanned-POI row.
            viewModel.setPoiNumber(null)
        }
        viewModel.poiNumber.observe(this) { poi ->
            binding.activityCreatePointScannedPoi.isVisible = poi != null
            binding.activityCreatePointScannedPoiText.text = poi?.let { getString(R.string.label_poi_number, poi) } ?: ""
        }
        binding.activityCreatePointPoiHelp.setOnClickListener { IntentUtils.openWhatIsPoi(it.context) }
    }

    private fun initSuccess() {
        // The screen closes only when once is true; null or false is ignored.
        viewModel.isSuccess.observe(this) { oneTimeEvent ->
            if (oneTimeEvent.once == true) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    // Keeps the field and the LiveData in sync in both directions
    private fun setupField(
        editText: EditText,
        valueLiveData: LiveData<String>,
        valueSetter: (String) -> Unit,
    ) {
        // Skips setText when the field already holds the value. Example: typing "a" pushes "a" to
        // the view model, the observer sees equal text, and no second text-change event or cursor
        // reset follows.
        valueLiveData.observe(this) { value ->
            if (editText.text?.toString().orEmpty() != value) {
                editText.setText(value)
            }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit, including setText from the observer, pushes the whole current text; null
            // text is sent as an empty string.
            override fun afterTextChanged(value: Editable?) {
                valueSetter(value?.toString().orEmpty())
            }
        })
    }

    /**
     * Starts from the current moment and overwrites only the date fields, so the stored Date keeps
     * the current time of day; month stays zero-based as Calendar expects.
     */
    override fun onDateSetListener(dialog: DialogFragment, year: Int, month: Int, dayOfMonth: Int) {
        viewModel.setStartOn(Calendar
            .getInstance(TimeZone.getDefault())
            .apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }
            .time
        )
    }

    companion object {
        /**
         * Applied as InputFilter length limits in initForm.
         */
        private const val NAME_MAX_LENGTH = 128
        private const val DESCRIPTION_MAX_LENGTH = 512
    }

}
