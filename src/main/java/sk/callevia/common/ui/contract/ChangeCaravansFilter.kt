/*
 * Extends the generic filter contract for caravan places. The screen receives the usual default,
 * current and position extras, plus the kind that each subclass fixes. The confirmed
 * CaravansFilter, or null, comes back through the inherited parseResult.
 */
package sk.callevia.common.ui.contract

import android.content.Context
import android.content.Intent
import sk.callevia.common.ui.CaravansFilterActivity
import sk.callevia.common.ui.filter.CaravansFilter

/**
 * Opens the caravan places filter for one [kind] of place; the subclasses fix the kind.
 */
abstract class ChangeCaravansFilter(
    private val kind: CaravansFilterActivity.Kind
) : ChangeFilter<CaravansFilterActivity, ChangeCaravansFilter.Request, CaravansFilter>(
    CaravansFilterActivity::class.java
) {
    class Request(
        defaultValue: CaravansFilter,
        currentValue: CaravansFilter?,
        isPositionEnabled: Boolean = true,
    ) : ChangeFilter.Request<CaravansFilter>(defaultValue, currentValue, isPositionEnabled) {
        companion object {
            private const val serialVersionUID = -1182532930346407925L
        }
    }

    /**
     * The kind is added after the generic extras, on the same intent.
     */
    override fun createIntent(context: Context, input: Request): Intent =
        super.createIntent(context, input).putExtra(CaravansFilterActivity.EXTRA_KIND, kind)
}
