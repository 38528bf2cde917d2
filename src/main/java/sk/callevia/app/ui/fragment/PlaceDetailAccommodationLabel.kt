/*
 * Turns an Accommodation value into its display text by resolving the value's string resource
 * through the held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Accommodation

private class PlaceDetailAccommodationLabel(
    private val view: View
) : (Accommodation) -> CharSequence {
    override fun invoke(value: Accommodation): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
