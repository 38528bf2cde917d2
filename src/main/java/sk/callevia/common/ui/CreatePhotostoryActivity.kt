/*
 * Screen that builds a photostory from a name, a location, a season and photos picked from the
 * device. Text edits, the season spinner and the photo picker each write into the view model. The
 * view model's state in turn enables the send item, shows the photo count and drives the loader.
 * Tapping send calls save. A success event sets RESULT_OK and closes the screen, and view model
 * messages appear as snackbars.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.enums.Season
import sk.callevia.common.databinding.ActivityCreatePhotostoryBinding
import sk.callevia.common.ui.contract.CreatePhotostory
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.CreatePhotostoryActivityViewModel
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

/**
 * Creates a photostory from a name, a location, a season and the photos picked from the device.
 * Ends with RESULT_OK once everything is sent.
 */
class CreatePhotostoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCreatePhotostoryBinding

    /**
     * The request extra is cast without a fallback. The activity must therefore be started with a
     * CreatePhotostory.Request under EXTRA_REQUEST, or creating the view model throws.
     */
    private val viewModel: CreatePhotostoryActivityViewModel by viewModels {
        GenericViewModelFactory(application, intent?.getSerializableExtra(EXTRA_REQUEST) as CreatePhotostory.Request)
    }

    /**
     * GetMultipleContents returns an empty list when nothing is picked. In that case no photos are
     * added.
     */
    private val pickPhotosLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
        if (it.isNotEmpty()) {
            viewModel.addPhotos(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePhotostoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Every menu item counts as handled, but only menu_send starts the save.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_send) {
                viewModel.save()
            }
            true
        }
        // The send item follows enableSend. The safe call skips the update when the menu has no
        // send item.
        viewModel.enableSend.observe(this) { enable ->
            binding.toolbar.menu.findItem(R.id.menu_send)?.isEnabled = enable
        }

        // A null editable is sent as an empty string, so the view model always gets text.
        binding.activityCreatePhotostoryName.doAfterTextChanged { viewModel.setName(it?.toString().orEmpty()) }
        binding.activityCreatePhotostoryLocation.doAfterTextChanged { viewModel.setLocation(it?.toString().orEmpty()) }

        // The spinner labels are built from this array in the same order. A spinner position is
        // therefore also an index into seasons.
        val seasons = Season.values()
        binding.activityCreatePhotostorySeason.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            seasons.map { getString(it.stringResource) },
        ).also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        // The spinner starts on the view model's season, found by its index in seasons.
        binding.activityCreatePhotostorySeason.setSelection(seasons.indexOf(viewModel.season.value))
        binding.activityCreatePhotostorySeason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is mapped back through the same array; for example, position 0 is
                // seasons[0].
                viewModel.setSeason(seasons[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        // The picker is limited to image MIME types.
        binding.activityCreatePhotostoryAddPhotos.setOnClickListener { pickPhotosLauncher.launch("image/*") }
        viewModel.photos.observe(this) {
            // The count label is rebuilt from the size of the photo list each time the list
            // changes.
            binding.activityCreatePhotostoryPhotosCount.text = getString(R.string.contracts_label_photos_count, it.size)
        }

        viewModel.loader.observe(this) { binding.activityCreatePhotostoryLoader.setLoading(it) }
        viewModel.isSuccess.observe(this) {
            // The result is set and the screen finishes only when once returns true for this
            // success event.
            if (it.once == true) {
                setResult(RESULT_OK)
                finish()
            }
        }
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    companion object {
        const val EXTRA_REQUEST = "sk.callevia.common.ExtraRequest"
    }
}
