/*
 * Turns a SuitableFor value into its display text by resolving the value's string resource through
 * the held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.SuitableFor

private class PlaceDetailSuitableForLabel(
    private val view: View
) : (SuitableFor) -> CharSequence {
    override fun invoke(value: SuitableFor): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
