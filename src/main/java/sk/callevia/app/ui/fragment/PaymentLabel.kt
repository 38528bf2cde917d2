package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Payment

internal class PaymentLabel(private val v: View): Function1<Payment, CharSequence> {
    /**
     * Looks up the value's string resource through the view's context resources.
     */
    override fun invoke(it: Payment): CharSequence = v.context.getString(it.stringResource)
}
