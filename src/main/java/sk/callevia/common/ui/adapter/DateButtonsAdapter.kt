/*
 * Shows dates as checkable buttons and remembers which one the user last clicked. setData replaces
 * the dates and clears the check, and setTimeZone redraws every button so the labels follow the
 * new zone. A click moves the single checked position, rebinds the old and new rows, and then
 * hands the date to the listener. The checked state lives only in checkedPosition, so a recycled
 * button gets its state back from there when it is rebound.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import java.io.Serializable
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import sk.callevia.common.R

/**
 * A row of buttons, one per date. A click checks that button and hands its date to the click
 * listener. The dates are shown in the time zone given by setTimeZone.
 */
class DateButtonsAdapter : RecyclerView.Adapter<DateButtonsAdapter.ViewHolder>() {

    data class DateData(
        val date: Date,
        val description: String?
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 7415502369025120913L
        }
    }

    private val data = mutableListOf<DateData>()
    private var timeZone: TimeZone = TimeZone.getDefault()
    private var onClickListener: ((DateData) -> Unit)? = null
    /**
     * Index in data of the checked button, or NO_POSITION when none is checked; at most one button
     * is checked at a time.
     */
    private var checkedPosition = RecyclerView.NO_POSITION

    fun setTimeZone(timeZone: TimeZone) {
        this.timeZone = timeZone
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (DateData) -> Unit) {
        onClickListener = listener
    }

    /**
     * Null clears the row. A new list starts with no button checked.
     */
    fun setData(items: List<DateData>?) {
        data.clear()
        data.addAll(items.orEmpty())
        checkedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_date_button, parent, false) as MaterialButton
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], position == checkedPosition)
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(private val button: MaterialButton) : RecyclerView.ViewHolder(button) {

        fun bind(item: DateData, checked: Boolean) {
            // A new formatter is made on each bind and set to the adapter's zone, so 23:30 UTC
            // shows as the next day in a zone two hours ahead.
            button.text = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                .apply { timeZone = this@DateButtonsAdapter.timeZone }
                .format(item.date)
            button.isChecked = checked
            button.setOnClickListener {
                val previous = checkedPosition
                checkedPosition = bindingAdapterPosition
                // Rebinding the previous row unchecks its button; this is skipped when nothing was
                // checked before.
                if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
                notifyItemChanged(checkedPosition)
                onClickListener?.invoke(item)
            }
        }
    }
}
