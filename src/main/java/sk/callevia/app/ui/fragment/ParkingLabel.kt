/*
 * Maps a Parking value to display text by resolving its string resource through the view's
 * context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Parking

internal class ParkingLabel(private val view: View): Function1<Parking, CharSequence> {
    override fun invoke(value: Parking): CharSequence = view.context.getString(value.stringResource)
}
