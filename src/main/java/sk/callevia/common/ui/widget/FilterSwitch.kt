/*
 * Wraps a SwitchCompat in a titled row and exposes its state as isChecked. A tap on the switch, a
 * tap on the row (which calls toggle) and a write to isChecked all change the switch itself. Its
 * single change listener, set in init, forwards the new state to whatever lambda is currently
 * stored.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

/**
 * A row of a filter screen with the title from android:text and a switch at the end. A click
 * anywhere on the row flips the switch.
 */
class FilterSwitch @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val title = AppCompatTextView(context)
    private val switch = SwitchCompat(context)
    /**
     * Read on each change, so it can be set, replaced or cleared at any time.
     */
    private var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    /**
     * Has no state of its own; reads and writes go straight to the switch.
     */
    var isChecked: Boolean
        get() = switch.isChecked
        set(value) {
            // Writing the value the switch already has does not call the listener, since the
            // switch only reports actual changes.
            switch.isChecked = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        // No vertical padding; the 56dp minimum height sets the row's height.
        setPadding(dp(16), 0, dp(16), 0)
        setBackgroundResource(TypedValue().also {
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
        }.resourceId)

        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            title.text = getText(0)
            recycle()
        }
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch)

        // Registered once here; setOnCheckedChangeListener only swaps the forwarded lambda.
        switch.setOnCheckedChangeListener { _, isChecked -> onCheckedChangeListener?.invoke(isChecked) }
        // Taps on the title or padding toggle the switch; taps on the switch itself are handled by
        // the switch.
        setOnClickListener { switch.toggle() }
    }

    /**
     * The listener hears every change, also those made through [isChecked].
     */
    fun setOnCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        onCheckedChangeListener = listener
    }

    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
