/*
 * Maps a Transport value to display text by resolving its string resource through the given view's
 * context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Transport

internal class TransportLabel(private val view: View): Function1<Transport, CharSequence> {
    override fun invoke(value: Transport): CharSequence = view.context.getString(value.stringResource)
}
