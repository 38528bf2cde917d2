/*
 * A page indicator built from plain Views with oval GradientDrawable backgrounds. setDotCount
 * recreates every dot and setActiveDot moves the highlight. Both end in updateDots, which
 * recolours each dot from activeDot, so that field is the only state and the colours always follow
 * it.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * A row of dots for a pager: one per page, the active one dark and the others light.
 */
class DotNav @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val ACTIVE_COLOR = Color.DKGRAY
        private const val INACTIVE_COLOR = Color.LTGRAY
    }

    /**
     * 8dp in pixels, used as the dot size and split into half-size margins on each side.
     */
    private val dotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
    /**
     * Index of the highlighted dot. It is kept across setDotCount, so a rebuild with the same
     * count leaves the highlight in place.
     */
    private var activeDot = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Rebuilds the row. The active dot is kept if it still exists, otherwise the first one is
     * active.
     */
    fun setDotCount(count: Int) {
        removeAllViews()
        repeat(count) {
            addView(View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            }, LayoutParams(dotSize, dotSize).apply {
                // Half a dot on each side leaves one dot's width between neighbours, e.g. 8dp dots
                // sit 8dp apart.
                marginStart = dotSize / 2
                marginEnd = dotSize / 2
            })
        }
        // E.g. active dot 4 and a new count of 3 reset it to 0; with count 0 there are no dots and
        // activeDot becomes 0.
        if (activeDot >= count) activeDot = 0
        updateDots()
    }

    /**
     * A position without a dot leaves every dot inactive.
     */
    fun setActiveDot(position: Int) {
        // Not checked against the count; updateDots simply matches no child when the position is
        // out of range.
        activeDot = position
        updateDots()
    }

    private fun updateDots() {
        // Each dot's own GradientDrawable, created in setDotCount, is recoloured in place.
        for (i in 0 until childCount) {
            (getChildAt(i).background as GradientDrawable)
                .setColor(if (i == activeDot) ACTIVE_COLOR else INACTIVE_COLOR)
        }
    }
}
