/*
 * Maps a SuitableFor value to display text by resolving its string resource through the view's
 * context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.SuitableFor

internal class SuitableForLabel(private val view: View): Function1<SuitableFor, CharSequence> {
    override fun invoke(value: SuitableFor): CharSequence = view.context.getString(value.stringResource)
}
