/*
 * Turns a Language value into its display text by resolving the value's string resource through
 * the held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Language

private class PlaceDetailLanguageLabel(
    private val view: View
) : (Language) -> CharSequence {
    override fun invoke(value: Language): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
