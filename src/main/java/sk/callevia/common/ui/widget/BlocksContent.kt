/*
 * Builds plain TextViews from Block data. For each published block, addBlocks appends a heading
 * for a non-blank name and one view per non-blank param value. Values are rendered with
 * HtmlCompat, and their links respond to taps. Nothing is replaced, so a caller that reloads must
 * call removeBlocks first or the blocks appear twice.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import sk.callevia.common.data.callevia.model.Block
import sk.callevia.common.data.callevia.model.BlockParam

/**
 * Shows content blocks one under the other: each block's name as a heading, then the values of
 * its params as text, which may hold HTML markup. Blocks that are not published are left out.
 */
class BlocksContent @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /**
     * Adds after the blocks already shown.
     */
    fun addBlocks(blocks: List<Block<out BlockParam>>) {
        // 8dp in pixels, used as the gap below each value and around headings.
        val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        // isPublished is compared with true, so a null flag counts as not published.
        blocks.filter { it.isPublished == true }.forEach { block ->
            if (!block.name.isNullOrBlank()) {
                addView(TextView(context).apply {
                    text = block.name
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    // Full spacing above a heading and half below it, so the heading sits closer
                    // to its own values.
                    setPadding(0, spacing, 0, spacing / 2)
                })
            }
            // Null params and null or blank values are skipped, so a block may show only its
            // heading, or nothing at all when its name is blank too.
            block.params.orEmpty().mapNotNull { it.value }.filter { it.isNotBlank() }.forEach { value ->
                addView(TextView(context).apply {
                    text = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    // Without this the links produced by fromHtml would not react to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    setPadding(0, 0, 0, spacing)
                })
            }
        }
    }

    fun removeBlocks() {
        removeAllViews()
    }
}
