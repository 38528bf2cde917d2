/*
 * Produces marker bitmaps for the map. Every public method builds a cache key from its inputs.
 * Only on a miss does it style a TextView with badge, turn it into a bitmap through
 * MapUtils.makeIcon and wrap that as a BitmapDescriptor. The cache grows with each new combination
 * and is never cleared, so it lasts as long as the renderer.
 */
package sk.callevia.common.ui.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Draws map markers: a round badge in the marker's colour with a white glyph, letter, drawable or
 * POI number on it. Each distinct marker is drawn once and then reused.
 */
class MapMarkerRenderer(context: Context) {

    private val context = context.applicationContext

    /**
     * Keys start with a kind prefix (fa:, poi:, drawable: or text:), so equal numbers for
     * different kinds never share an entry.
     */
    private val cache = HashMap<String, BitmapDescriptor>()

    /**
     * [icon] is a FontAwesome glyph string resource, [color] a colour value.
     */
    fun createFontAwesomeIcon(@StringRes icon: Int, @ColorInt color: Int): BitmapDescriptor =
        cache.getOrPut("fa:$icon:$color") {
            render(badge(glyph(icon), color, CIRCLE))
        }

    /**
     * The glyph of [icon] with the POI number beside it, on the colour of [poiSign]. An [icon] of 0
     * shows the number alone.
     */
    fun createPoiFontAwesomeIcon(@StringRes icon: Int, poiNumber: Int, poiSign: PoiSign): BitmapDescriptor =
        cache.getOrPut("poi:$icon:$poiNumber:$poiSign") {
            val color = ContextCompat.getColor(context, poiSign.color)
            // With icon 0 the glyph is empty, so " 7" trims to "7"; with a glyph it reads glyph,
            // space, 7. The rounded corners let the wider badge stretch instead of staying a
            // circle.
            render(badge("${glyph(icon)} $poiNumber".trim(), color, ROUNDED))
        }

    fun createDrawableIcon(@DrawableRes icon: Int, @ColorInt color: Int): BitmapDescriptor =
        cache.getOrPut("drawable:$icon:$color") {
            // The text is empty, so only the compound drawable, placed at the start, shows on the
            // badge.
            val view = badge("", color, CIRCLE)
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            render(view)
        }

    /**
     * A short text, such as a single letter, instead of a glyph.
     */
    fun createTextIcon(text: String, @ColorInt color: Int): BitmapDescriptor =
        cache.getOrPut("text:$text:$color") {
            render(badge(text, color, CIRCLE))
        }

    private fun glyph(@StringRes icon: Int): String = if (icon == 0) "" else context.getString(icon)

    private fun badge(text: String, @ColorInt color: Int, corners: Float): TextView {
        val density = context.resources.displayMetrics.density
        val padding = (PADDING_DP * density).toInt()
        return AppCompatTextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
            typeface = Typeface.DEFAULT_BOLD
            // At density 2 the badge is at least 64 px square with 12 px padding, and CIRCLE's 16
            // dp radius becomes 32 px, half the side, which makes the badge round.
            minWidth = (SIZE_DP * density).toInt()
            minHeight = (SIZE_DP * density).toInt()
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(color)
                cornerRadius = corners * density
                // The white border is one pixel per density unit and at least 1, so density 0.75
                // still gets a 1 px border.
                setStroke(density.toInt().coerceAtLeast(1), Color.WHITE)
            }
        }
    }

    private fun render(view: TextView): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(MapUtils.makeIcon(view))

    private companion object {
        const val SIZE_DP = 32f
        const val PADDING_DP = 6f
        const val TEXT_SIZE_SP = 14f
        const val CIRCLE = SIZE_DP / 2
        const val ROUNDED = 8f
    }
}
