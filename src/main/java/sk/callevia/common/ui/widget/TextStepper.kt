/*
 * A labelled stepper: a title, an optional description and a counter text beside increment and
 * decrement buttons. It holds no numeric value itself, so callers set the counter text, attach
 * click listeners and enable or disable each button. The three texts can also come from XML
 * attributes read in init.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import sk.callevia.common.R
import sk.callevia.common.databinding.WidgetTextStepperBinding

class TextStepper @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = WidgetTextStepperBinding.inflate(LayoutInflater.from(context), this)

    var title: CharSequence?
        get() = binding.widgetTextStepperTitle.text
        set(value) {
            binding.widgetTextStepperTitle.text = value
        }

    var description: CharSequence?
        get() = binding.widgetTextStepperDescription.text
        set(value) {
            binding.widgetTextStepperDescription.text = value
            // Null or empty text collapses the description with GONE, so it takes no layout space.
            binding.widgetTextStepperDescription.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    var counter: CharSequence?
        get() = binding.widgetTextStepperCounter.text
        set(value) {
            binding.widgetTextStepperCounter.text = value
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextStepper)
        // Missing attributes yield null, which leaves the title and counter empty and hides the
        // description.
        title = typedArray.getString(R.styleable.TextStepper_title)
        description = typedArray.getString(R.styleable.TextStepper_description)
        counter = typedArray.getString(R.styleable.TextStepper_counter)
        binding.widgetTextStepperDescription.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        typedArray.recycle()
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnIncrementListener(listener: OnClickListener?) {
        binding.widgetTextStepperIncrement.setOnClickListener(listener)
    }

    fun setOnDecrementListener(listener: OnClickListener?) {
        binding.widgetTextStepperDecrement.setOnClickListener(listener)
    }

    /**
     * A disabled button does not deliver clicks to its listener.
     */
    fun setIncrementEnabled(enabled: Boolean) {
        binding.widgetTextStepperIncrement.isEnabled = enabled
    }

    fun setDecrementEnabled(enabled: Boolean) {
        binding.widgetTextStepperDecrement.isEnabled = enabled
    }
}
