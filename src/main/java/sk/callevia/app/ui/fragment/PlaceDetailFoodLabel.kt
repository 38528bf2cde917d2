/*
 * Turns a Food value into its display text by resolving the value's string resource through the
 * held view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Food

private class PlaceDetailFoodLabel(
    private val view: View
) : (Food) -> CharSequence {
    override fun invoke(value: Food): CharSequence {
        return view.context.getString(value.stringResource)
    }
}
