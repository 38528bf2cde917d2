/*
 * A horizontal LinearLayout filled through addButton. Each button is a clickable vertical
 * LinearLayout holding an icon view and a label, with weight 1 so all buttons share the width
 * evenly. Two fields steer this: addButton reads viewLayout when it creates a button, to decide
 * whether the icon gets a grey circle, and the button reads onItemClickListener when tapped. So
 * setLayout must come before the buttons are added, while the listener may be set at any time.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import sk.callevia.common.R

/**
 * A row of equally wide buttons, each an icon with a label under it. Every button carries the id
 * it was added with, and a click hands that button to the item click listener.
 */
class InfoButtons @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * PLAIN shows the bare icon; CIRCLE puts it on a filled circle.
     */
    enum class ViewLayout {
        PLAIN,
        CIRCLE
    }

    /**
     * PLAIN until setLayout changes it.
     */
    private var viewLayout = ViewLayout.PLAIN
    private var onItemClickListener: ((View) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * Applies to the buttons added afterwards.
     */
    fun setLayout(layout: ViewLayout) {
        viewLayout = layout
    }

    fun clearButtons() {
        // Removes the buttons but keeps the layout choice and the listener for the next ones.
        removeAllViews()
    }

    fun addButton(@IdRes id: Int, @StringRes label: Int, @DrawableRes icon: Int) {
        // A 48dp square in pixels for the icon view; with CIRCLE it is also the circle's diameter.
        val iconSize = dp(48f)
        val button = LinearLayout(context).apply {
            // The id is set on the button container, not on its icon or label, so the clicked view
            // the listener receives carries it; two buttons with the same id cannot be told apart.
            this.id = id
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            isClickable = true
            isFocusable = true
            setPadding(0, dp(8f), 0, dp(8f))
            // The listener is looked up at tap time, so one set after the buttons were added still
            // receives clicks.
            setOnClickListener { onItemClickListener?.invoke(it) }
        }
        button.addView(ImageView(context).apply {
            setImageResource(icon)
            // CENTER draws the icon unscaled in the middle of the 48dp box.
            scaleType = ImageView.ScaleType.CENTER
            if (viewLayout == ViewLayout.CIRCLE) {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // Each button gets its own oval drawable in the grey colour resource.
                    setColor(ContextCompat.getColor(context, R.color.grey))
                }
            }
        }, LayoutParams(iconSize, iconSize))
        button.addView(TextView(context).apply {
            setText(label)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1, e.g. four buttons each get a quarter of the row.
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * The listener gets the clicked button, whose id is the one given to addButton.
     */
    fun setOnItemClickListener(listener: ((View) -> Unit)?) {
        onItemClickListener = listener
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
