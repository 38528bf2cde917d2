/*
 * A wrapping flow layout. onMeasure and onLayout walk the visible children in the same order with
 * the same wrapping rule, so the rows that are measured are the rows that get laid out. addBadge
 * appends a wrap-content Badge and removeBadges empties the layout. Both passes skip GONE
 * children, put spacing between badges and between rows, and only wrap when the row already holds
 * a badge, so a badge wider than the space still gets a row of its own.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its badges out in rows from the start edge and wraps to a new row when the next one does
 * not fit.
 */
class BadgeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * A 4dp gap, used both between badges and between rows.
     */
    private val spacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
    ).toInt()

    /**
     * Adds a badge at the end and returns it, so the caller can attach a click listener.
     */
    fun addBadge(content: Badge.Content): Badge {
        val badge = Badge(context)
        badge.content = content
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        return badge
    }

    fun removeBadges() {
        removeAllViews()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // An unbounded width never wraps, so everything goes on one row.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
            else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var rowWidth = 0
        var rowHeight = 0
        var usedWidth = 0
        var usedHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Measured against this layout's own specs and padding, so with a bounded width a
            // badge is never wider than the space inside the padding.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.measuredWidth
            // Wrap test: with maxWidth 100, spacing 4 and a row already 60 wide, a 40-wide badge
            // would need 104 and moves to a new row.
            if (rowWidth > 0 && rowWidth + spacing + childWidth > maxWidth) {
                usedWidth = max(usedWidth, rowWidth)
                // The finished row's height plus one spacing; the last row gets no trailing gap.
                usedHeight += rowHeight + spacing
                rowWidth = 0
                rowHeight = 0
            }
            // The first badge of a row adds no leading spacing.
            rowWidth += if (rowWidth > 0) spacing + childWidth else childWidth
            rowHeight = max(rowHeight, child.measuredHeight)
        }
        // Closes the last row, which the loop never finishes itself. With no visible children both
        // sums stay 0 and only the padding is measured.
        usedWidth = max(usedWidth, rowWidth)
        usedHeight += rowHeight
        // resolveSize keeps the content size within an AT_MOST limit and gives way to an EXACTLY
        // size.
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The right edge children may reach, relative to this view.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Same test as onMeasure: x already includes the row's width plus one spacing, and x >
            // paddingLeft means the row holds a badge.
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            // Spacing is added after every badge, which is why the wrap test needs no separate
            // spacing term.
            x += child.measuredWidth + spacing
            rowHeight = max(rowHeight, child.measuredHeight)
        }
    }
}
