/*
 * Shared base for screens that edit a serializable filter. A subclass supplies a view model
 * holding the filter and builds it from the default and current filters, read from the intent
 * through the protected getters. initViews wires the toolbar's reset and confirm items. bindText
 * keeps a text field and one filter property in step in both directions through viewModel.filter.
 * Confirming puts the view model's current filter under EXTRA_FILTER with RESULT_OK, while back
 * navigation only finishes.
 */
package sk.callevia.common.ui

import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.widget.doAfterTextChanged
import java.io.Serializable
import sk.callevia.common.R
import sk.callevia.common.ui.viewmodel.FilterActivityViewModel

/**
 * Base of the filter screens. The screen gets the default and the current filter as extras and
 * edits a copy in its view model; confirming returns that copy as RESULT_OK, while going back
 * returns nothing. The layout of a subclass needs a toolbar with the id toolbar.
 */
abstract class FilterActivity<F : Serializable> : AppCompatActivity() {

    /**
     * Subclasses provide it, usually through viewModels. It is first touched in initViews or
     * bindText, so by then it must be creatable from the intent.
     */
    abstract val viewModel: FilterActivityViewModel<F>

    /**
     * False when the filter's locality must not be changed here, as on the map, which shows its
     * own part of the country.
     */
    protected val isPositionEnabled: Boolean
        get() = intent?.getBooleanExtra(EXTRA_POSITION_ENABLED, true) ?: true

    /**
     * The default filter the screen was opened with; null when the extra is missing.
     */
    @Suppress("UNCHECKED_CAST")
    protected val defaultFilterExtra: F?
        get() = intent?.getSerializableExtra(EXTRA_DEFAULT_FILTER) as? F

    /**
     * The current filter the screen was opened with; null when the extra is missing.
     */
    @Suppress("UNCHECKED_CAST")
    protected val filterExtra: F?
        get() = intent?.getSerializableExtra(EXTRA_FILTER) as? F

    /**
     * Subclasses call it once their layout is set.
     */
    open fun initViews() {
        // requireViewById throws when the layout has no view with id toolbar, so this must run
        // after the subclass has called setContentView.
        ActivityCompat.requireViewById<Toolbar>(this, R.id.toolbar).apply {
            inflateMenu(R.menu.contracts_toolbar_filter)
            setNavigationOnClickListener { finish() }
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Reset is left to the view model, which holds the default filter, and the
                    // screen stays open.
                    R.id.menu_reset -> viewModel.reset()
                    R.id.menu_confirm -> confirm()
                }
                // All menu clicks count as handled.
                true
            }
        }
    }

    /**
     * Keeps [editText] and the text [read] from the filter in step; the user's edits go to
     * [write]. The field is written only when it differs, so the cursor stays where it is.
     */
    protected fun bindText(editText: EditText, read: (F) -> String, write: (String) -> Unit) {
        // Each edit goes to write. The resulting filter update comes back through the observer
        // below, where the equality check ends the round trip.
        editText.doAfterTextChanged { write(it?.toString().orEmpty()) }
        viewModel.filter.observe(this) {
            if (editText.text?.toString().orEmpty() != read(it)) {
                editText.setText(read(it))
            }
        }
    }

    private fun confirm() {
        // The filter is sent as it is at this moment, null included. It goes under the same
        // EXTRA_FILTER key the screen was opened with.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_FILTER, viewModel.filter.value))
        finish()
    }

    companion object {
        /**
         * These keys are public so code outside this class can put and read the extras.
         */
        const val EXTRA_DEFAULT_FILTER = "sk.callevia.common.ExtraDefaultFilter"
        const val EXTRA_FILTER = "sk.callevia.common.ExtraFilter"
        const val EXTRA_POSITION_ENABLED = "sk.callevia.common.ExtraPositionEnabled"
    }
}
