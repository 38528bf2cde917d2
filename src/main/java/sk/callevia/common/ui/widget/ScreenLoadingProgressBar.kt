/*
 * Covers its area with an indeterminate spinner centred in a frame; it starts hidden, and
 * setLoading switches it between VISIBLE and GONE.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A progress indicator laid over a whole screen. While it shows, it is clickable, so the views
 * beneath it get no touches.
 */
class ScreenLoadingProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(ProgressBar(context).apply {
            isIndeterminate = true
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // A clickable view handles touch events itself, so taps on it do not reach the views under
        // it.
        isClickable = true
        isFocusable = true
        visibility = GONE
    }

    /**
     * VISIBLE while loading, GONE otherwise.
     */
    fun setLoading(loading: Boolean) {
        visibility = if (loading) VISIBLE else GONE
    }
}
