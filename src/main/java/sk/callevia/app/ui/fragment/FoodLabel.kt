package sk.callevia.app.ui.fragment

import android.view.View
import sk.callevia.common.data.callevia.model.enums.Food

internal class FoodLabel(private val v: View): Function1<Food, CharSequence> {
    /**
     * Looks up the value's string resource through the view's context resources.
     */
    override fun invoke(it: Food): CharSequence = v.context.getString(it.stringResource)
}
