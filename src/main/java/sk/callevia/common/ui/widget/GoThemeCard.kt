/*
 * A MaterialCardView holding a vertical LinearLayout: an ImageView that takes the height left
 * over, with a bold, white, centred title under it. The setters fill these views after
 * construction. setTitle sets the text, setBackgroundTintStringColor parses a colour string into
 * the card background, and setImageUri hands the loading to Glide. The card is clickable and
 * focusable, so callers only attach a click listener.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import java.net.URI

/**
 * A tile of the go-theme grid: the theme's logo above its name, on the theme's colour.
 */
class GoThemeCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = com.google.android.material.R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)
    private val titleView = TextView(context)

    init {
        // 8dp in pixels, the inner padding on every side.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The logo is left out for accessibility services; the title carries the name.
        imageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(Color.WHITE)
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            // Height 0 with weight 1: the image fills whatever the title leaves, so the title
            // always stays visible at the bottom.
            addView(imageView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
            addView(titleView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isClickable = true
        isFocusable = true
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Takes a colour such as "#f55f14". A null or unparsable colour keeps the current one.
     */
    fun setBackgroundTintStringColor(color: String?) {
        // Null and empty strings return before parsing, so they never reach the catch.
        if (color.isNullOrEmpty()) return
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names, and throws
            // IllegalArgumentException for anything else; e.g. "#f55f1" keeps the current colour.
            setCardBackgroundColor(Color.parseColor(color))
        } catch (e: IllegalArgumentException) {
            // not a colour, keeping the current one
        }
    }

    fun setImageUri(uri: URI?) {
        // Glide ties the request to the view, and a new load into the same ImageView replaces the
        // earlier request, so a reused card does not keep the old logo's request; a null uri loads
        // null.
        Glide.with(imageView)
            .load(uri?.toString())
            .into(imageView)
    }
}
