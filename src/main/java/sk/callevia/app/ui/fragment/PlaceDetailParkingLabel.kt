/*
 * Turns a Parking value into its display text by resolving the value's string resource through the
 * held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Parking

private class PlaceDetailParkingLabel(
    private val view: View
) : (Parking) -> CharSequence {
    override fun invoke(value: Parking): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
