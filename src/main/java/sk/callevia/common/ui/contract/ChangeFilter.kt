/*
 * Carries any filter to a FilterActivity and back. createIntent writes the request into intent
 * extras, the screen edits them, and parseResult reads the edited filter from the same
 * EXTRA_FILTER key. Subclasses only fix the activity class, the request type and the filter type.
 */
package sk.callevia.common.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.common.ui.FilterActivity

/**
 * Opens the filter screen [activityClass] and returns the filter the user confirmed, or null when
 * the screen was left without confirming.
 */
open class ChangeFilter<A : FilterActivity<*>, I : ChangeFilter.Request<F>, F : Serializable>(
    private val activityClass: Class<A>
) : ActivityResultContract<I, F?>() {

    /**
     * A null [currentValue] opens the screen on [defaultValue]. [isPositionEnabled] false keeps
     * the filter's locality from being changed.
     */
    open class Request<F : Serializable>(
        val defaultValue: F,
        val currentValue: F?,
        val isPositionEnabled: Boolean = true,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -2760347415436271806L
        }
    }

    /**
     * The screen always gets a filter: when currentValue is null, EXTRA_FILTER also holds the
     * default.
     */
    override fun createIntent(context: Context, input: I): Intent =
        Intent(context, activityClass)
            .putExtra(FilterActivity.EXTRA_DEFAULT_FILTER, input.defaultValue)
            .putExtra(FilterActivity.EXTRA_FILTER, input.currentValue ?: input.defaultValue)
            .putExtra(FilterActivity.EXTRA_POSITION_ENABLED, input.isPositionEnabled)

    /**
     * A cancel or a missing intent gives null; the cast to the erased F is unchecked, hence the
     * suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun parseResult(resultCode: Int, intent: Intent?): F? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(FilterActivity.EXTRA_FILTER) as? F else null
}
