/*
 * A horizontal row: on the left a vertical stack of title and subtitle that takes all spare width,
 * and at the end the count text. The title is read once from android:text in init. setSubtitle and
 * setCount then switch visibility, so only parts with content take space. The row is clickable and
 * focusable with the theme's selectable background, so callers attach a normal click listener to
 * the whole row.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * A clickable row of a filter screen: the title from android:text, a subtitle below it (the
 * chosen value) and a count at the end (how many items are chosen).
 */
class FilterRow @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val title = AppCompatTextView(context)
    private val subtitle = AppCompatTextView(context)
    private val count = AppCompatTextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A 56dp minimum height, in pixels.
        minimumHeight = dp(56)
        setPadding(dp(16), dp(8), dp(16), dp(8))
        isClickable = true
        isFocusable = true
        // Resolves the theme's selectableItemBackground attribute to a resource id, so taps on the
        // row give pressed feedback.
        setBackgroundResource(TypedValue().also {
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
        }.resourceId)

        // Only android:text is read. When the view is built in code with null attrs, the title
        // stays empty.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            title.text = getText(0)
            recycle()
        }
        // Both start hidden until their setters are called.
        subtitle.visibility = View.GONE
        count.visibility = View.GONE

        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(subtitle)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(count)
    }

    /**
     * Null or blank hides the subtitle.
     */
    fun setSubtitle(text: String?) {
        subtitle.text = text
        subtitle.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * 0 hides the count.
     */
    fun setCount(value: Int) {
        // The text is set even for 0 or negative values, which stay hidden; e.g. 3 shows "3".
        count.text = value.toString()
        count.visibility = if (value > 0) View.VISIBLE else View.GONE
    }

    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
