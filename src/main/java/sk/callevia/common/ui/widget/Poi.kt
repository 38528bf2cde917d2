/*
 * Draws a number in white bold on a round background whose colour follows the assigned sign. One
 * oval drawable is created with the view and kept, so setting a sign only recolours it and setting
 * the number only changes the text.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import sk.callevia.common.ui.util.PoiSign

/**
 * A POI number in a round sign. The sign gives the background colour; with no sign it is grey.
 */
class Poi @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val circle = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.GRAY)
    }

    init {
        background = circle
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTypeface(typeface, Typeface.BOLD)
        // Width and height share a 32 dp minimum, so a short number sits in a circle; text wider
        // than that stretches it into an oval.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()
        minWidth = size
        minHeight = size
    }

    /**
     * A null number shows no text.
     */
    var number: Int? = null
        set(value) {
            field = value
            text = value?.toString()
        }

    var sign: PoiSign? = null
        set(value) {
            field = value
            // The sign's colour is a colour resource, resolved through the view's context; null
            // goes back to grey.
            circle.setColor(value?.let { ContextCompat.getColor(context, it.color) } ?: Color.GRAY)
        }
}
