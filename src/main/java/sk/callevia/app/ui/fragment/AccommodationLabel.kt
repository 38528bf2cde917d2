/*
 * Turns an Accommodation value into display text by looking up its string resource through the
 * given view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Accommodation

internal class AccommodationLabel(private val view: View): Function1<Accommodation, CharSequence> {
    override fun invoke(value: Accommodation): CharSequence = view.context.getString(value.stringResource)
}
