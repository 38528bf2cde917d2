/*
 * Builds a tree of rows from Item values. setItems clears everything and hands the list to
 * addItems, which creates one row per item through createRow. For a group, createRow calls
 * addItems again with the level raised by one. The level only drives the start padding, so nesting
 * shows as indentation inside one tree of vertical LinearLayouts. All state lives in the views:
 * each group row holds its child container and flips that container's visibility when its header
 * is tapped.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import java.net.URI
import sk.callevia.common.ui.util.IntentUtils

/**
 * A vertical list of rows. A group shows only its title until it is clicked, which expands its
 * items below it; the next click collapses them again.
 */
class ExpandableList @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Sealed, so the when in createRow must cover every kind and fails to compile when a new one
     * is added.
     */
    sealed class Item

    /**
     * The title with its value at the end of the same row, or the title alone.
     */
    class ListItem(val title: String, val value: String? = null) : Item()

    /**
     * The title with its value on a line below it.
     */
    class VListItem(val title: String, val value: String) : Item()

    /**
     * A row that opens the uri in a browser.
     */
    class LinkItem(val uri: URI, val title: String) : Item()

    /**
     * Its items may hold further groups, nested to any depth.
     */
    class GroupItem(val title: String, val items: List<Item>) : Item()

    init {
        orientation = VERTICAL
    }

    /**
     * Replaces every row. Groups start collapsed.
     */
    fun setItems(items: List<Item>) {
        removeAllViews()
        // Top-level rows start at level 0, so they get no indent.
        addItems(this, items, 0)
    }

    private fun addItems(parent: LinearLayout, items: List<Item>, level: Int) {
        // Rows are added in list order; an empty list adds nothing.
        items.forEach { parent.addView(createRow(it, level)) }
    }

    private fun createRow(item: Item, level: Int): View {
        // 16dp per level, e.g. items in a top-level group get 16dp and items in a group inside it
        // get 32dp.
        val indent = dp(16f) * level
        return when (item) {
            is ListItem -> LinearLayout(context).apply {
                orientation = HORIZONTAL
                setPadding(indent, dp(4f), 0, dp(4f))
                // Width 0 with weight 1 lets the title take the space the value leaves, pushing
                // the value to the end.
                addView(TextView(context).apply { text = item.title },
                    LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                // A null value gives a row with the title alone; an empty string still adds an
                // empty value view.
                if (item.value != null) {
                    addView(TextView(context).apply {
                        text = item.value
                        gravity = Gravity.END
                    }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                }
            }
            is VListItem -> LinearLayout(context).apply {
                orientation = VERTICAL
                setPadding(indent, dp(4f), 0, dp(4f))
                addView(TextView(context).apply {
                    text = item.title
                    setTypeface(typeface, Typeface.BOLD)
                })
                addView(TextView(context).apply { text = item.value })
            }
            is LinkItem -> TextView(context).apply {
                text = item.title
                paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
                setPadding(indent, dp(4f), 0, dp(4f))
                // The uri is passed as text, together with this view's context.
                setOnClickListener { IntentUtils.openWebBrowser(context, item.uri.toString()) }
            }
            is GroupItem -> LinearLayout(context).apply {
                orientation = VERTICAL
                // Built and filled before the header, because the header's click listener captures
                // it.
                val children = LinearLayout(context).apply {
                    orientation = VERTICAL
                    // GONE rather than INVISIBLE, so a collapsed group takes no space.
                    visibility = GONE
                }
                addItems(children, item.items, level + 1)
                val header = TextView(context).apply {
                    text = item.title
                    setTypeface(typeface, Typeface.BOLD)
                    // The header uses this group's indent, and its children use the next level's.
                    setPadding(indent, dp(8f), 0, dp(8f))
                    // A down arrow at the end while collapsed; a click swaps it for an up arrow
                    // when expanded.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0)
                    setOnClickListener {
                        // Only this group's container is toggled, so nested groups keep their own
                        // state while the parent collapses and expands.
                        children.isVisible = !children.isVisible
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0,
                            if (children.isVisible) android.R.drawable.arrow_up_float else android.R.drawable.arrow_down_float,
                            0
                        )
                    }
                }
                addView(header)
                addView(children)
            }
        }
    }

    /**
     * Converts dp to whole pixels for padding.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
