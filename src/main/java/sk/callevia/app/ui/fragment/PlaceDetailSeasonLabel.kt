/*
 * Turns a Season value into its display text by resolving the value's string resource through the
 * held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Season

private class PlaceDetailSeasonLabel(
    private val view: View
) : (Season) -> CharSequence {
    override fun invoke(value: Season): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
