/*
 * Maps a Payment value to display text by resolving its string resource through the view's
 * context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Payment

internal class PaymentLabel(private val view: View): Function1<Payment, CharSequence> {
    override fun invoke(value: Payment): CharSequence = view.context.getString(value.stringResource)
}
