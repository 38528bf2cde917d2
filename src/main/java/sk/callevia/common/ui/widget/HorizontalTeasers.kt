/*
 * A vertical LinearLayout with an optional title above a FrameLayout. The FrameLayout stacks the
 * horizontal RecyclerView, an empty-records message and a centred ProgressBar. The title comes
 * only from the styled attribute read in init. Callers drive the rest: they set adapter, switch
 * between showRecycler and showMessage as data arrives, and toggle setLoading separately, since
 * the progress bar is drawn over whichever view is showing.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.common.R

/**
 * A titled, horizontally scrolling row of teasers. In place of the row it can show a message
 * (when there is nothing to show), and a progress indicator over it while loading.
 */
class HorizontalTeasers @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val recyclerView = RecyclerView(context)
    private val progressBar = ProgressBar(context)
    private val messageView = TextView(context)

    init {
        orientation = VERTICAL
        // The title attribute is read once. When the view is created in code with null attrs, the
        // title is null.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTeasers)
        val title = typedArray.getString(R.styleable.HorizontalTeasers_title)
        typedArray.recycle()

        // 16dp in pixels; halves of it give the title's vertical padding and the list's side
        // padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        titleView.text = title
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setPadding(padding, padding / 2, padding, padding / 2)
        // Without a title the title view is GONE, and the row starts directly with the list.
        titleView.isVisible = !title.isNullOrEmpty()
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // With clipToPadding off, items scroll into the side padding instead of being cut off at
        // its edge.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding / 2, 0, padding / 2, 0)
        messageView.setText(R.string.message_records_empty)
        messageView.setPadding(padding, padding, padding, padding)
        // The list shows first; the message appears only after showMessage.
        messageView.isVisible = false
        progressBar.isIndeterminate = true
        progressBar.isVisible = false

        val container = FrameLayout(context)
        container.addView(recyclerView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        container.addView(messageView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Added last, so it is drawn above both the list and the message.
        container.addView(progressBar, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Passes through to the inner RecyclerView, which callers cannot reach otherwise.
     */
    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) {
            recyclerView.adapter = value
        }

    fun setLoading(loading: Boolean) {
        // Independent of the list and message choice: both stay as they are while the progress bar
        // shows.
        progressBar.isVisible = loading
    }

    /**
     * Shows the row and hides the message.
     */
    fun showRecycler() {
        recyclerView.isVisible = true
        messageView.isVisible = false
    }

    /**
     * Shows the message in place of the row.
     */
    fun showMessage() {
        recyclerView.isVisible = false
        messageView.isVisible = true
    }
}
