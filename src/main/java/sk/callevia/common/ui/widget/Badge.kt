/*
 * A text view drawn as a rounded label. init sets one shared GradientDrawable as the background,
 * with white 12sp centred text and padding. The content setter is the only place that changes what
 * is shown: it recolours that drawable and switches the view between text and a leading compound
 * icon, so one Badge can be reused for any Content.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * A small rounded label: either a text or an icon on a coloured background.
 */
class Badge @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * What a badge shows. The colour is the background; text and icon are drawn white on it.
     */
    sealed class Content(@ColorInt val color: Int)

    /**
     * Shown as plain text; the setter removes any icon first.
     */
    class TextContent(@ColorInt color: Int, val text: String) : Content(color)

    /**
     * The drawable is mutated before it is tinted, so the white tint does not reach other users of
     * the same drawable.
     */
    class DrawableContent(@ColorInt color: Int, val drawable: Drawable) : Content(color)

    /**
     * Kept as a field because the content setter recolours it instead of creating a new
     * background.
     */
    private val shape = GradientDrawable().apply {
        cornerRadius = dp(12f)
    }

    init {
        background = shape
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // Truncated to whole pixels, e.g. 8dp at density 2.75 gives 22 px.
        val horizontal = dp(8f).toInt()
        val vertical = dp(2f).toInt()
        setPadding(horizontal, vertical, horizontal, vertical)
    }

    /**
     * A TextContent clears any icon and a DrawableContent clears the text, so a recycled badge
     * never shows both.
     */
    var content: Content? = null
        set(value) {
            field = value
            // Null content makes the background transparent, leaving only an empty padded box.
            shape.setColor(value?.color ?: Color.TRANSPARENT)
            when (value) {
                is TextContent -> {
                    setCompoundDrawablesRelative(null, null, null, null)
                    text = value.text
                }
                is DrawableContent -> {
                    // A 16dp icon size in pixels. setBounds is needed because
                    // setCompoundDrawablesRelative uses the bounds the drawable already has.
                    val size = dp(16f).toInt()
                    val icon = DrawableCompat.wrap(value.drawable.mutate()).apply {
                        setBounds(0, 0, size, size)
                        DrawableCompat.setTint(this, Color.WHITE)
                    }
                    // The text is cleared before the icon is set, so the badge shows only the
                    // icon.
                    text = null
                    setCompoundDrawablesRelative(icon, null, null, null)
                }
                null -> {
                    setCompoundDrawablesRelative(null, null, null, null)
                    text = null
                }
            }
        }

    /**
     * Converts dp to pixels for this view's display; the result stays a Float until each caller
     * truncates it.
     */
    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
