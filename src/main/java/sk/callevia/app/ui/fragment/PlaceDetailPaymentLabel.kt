/*
 * Turns a Payment value into its display text by resolving the value's string resource through the
 * held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Payment

private class PlaceDetailPaymentLabel(
    private val view: View
) : (Payment) -> CharSequence {
    override fun invoke(value: Payment): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
