/*
 * Maps a Food value to display text through its string resource, using the view's context.
 */
package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Food

internal class FoodLabel(private val view: View): Function1<Food, CharSequence> {
    override fun invoke(value: Food): CharSequence = view.context.getString(value.stringResource)
}
