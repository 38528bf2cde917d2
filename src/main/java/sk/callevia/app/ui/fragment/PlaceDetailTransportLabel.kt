/*
 * Turns a Transport value into its display text by resolving the value's string resource through
 * the held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Transport

private class PlaceDetailTransportLabel(
    private val view: View
) : (Transport) -> CharSequence {
    override fun invoke(value: Transport): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
