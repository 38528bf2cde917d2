/*
 * Shows one line of text after the icon set in the layout as its start drawable, centring the
 * content vertically and keeping a fixed gap between icon and text.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A line of text behind an icon. The icon comes from the layout, as android:drawableStart.
 */
class InfoText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        // The 8 dp gap is turned into pixels for this screen and truncated, so at density 2.0 it
        // is 16 px.
        compoundDrawablePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
        ).toInt()
    }
}
