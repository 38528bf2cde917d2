/*
 * Shows a paged list of credit log entries in a RecyclerView, each with its creation date and a
 * signed, colour-coded credit amount. New lists go through setData, which hands a copy to an
 * AsyncListDiffer; the differ computes the changes and updates the adapter, and both binding and
 * the item count read the differ's current list. When the last row is bound, the registered
 * OnNextPage callback is asked for more entries.
 */
package sk.callevia.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Locale
import sk.callevia.app.R
import sk.callevia.app.databinding.ItemCreditBinding
import sk.callevia.common.data.callevia.model.CreditLog

class CreditLogsAdapter : RecyclerView.Adapter<CreditLogsAdapter.ViewHolder>() {

    companion object {
        /**
         * Rows are matched by id and rebound only when the entries differ by equality.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<CreditLog>() {
            override fun areItemsTheSame(oldItem: CreditLog, newItem: CreditLog): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: CreditLog, newItem: CreditLog): Boolean {
                return oldItem == newItem
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemCreditBinding.bind(itemView)

        fun bind(data: CreditLog) {
            // A missing date leaves the field empty; otherwise it shows a medium date with a short
            // time in the device locale.
            binding.itemCreditDate.text =
                data.createdAt?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(it) }

            val credit = data.credit
            // Positive credits gain a plus sign and green colour, so 5 shows "+5". Negatives keep
            // their own minus sign in red, so -3 shows "-3". Null or zero shows no text in black,
            // which also resets a colour left over from a recycled row.
            when {
                credit == null || credit == 0 -> {
                    binding.itemCreditCredits.text = null
                    binding.itemCreditCredits.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.text_black)
                    )
                }

                credit > 0 -> {
                    binding.itemCreditCredits.text = "+$credit"
                    binding.itemCreditCredits.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.green)
                    )
                }

                else -> {
                    binding.itemCreditCredits.text = credit.toString()
                    binding.itemCreditCredits.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.red)
                    )
                }
            }
        }
    }

    private var onNextPage: OnNextPage? = null

    fun setOnNextPage(action: OnNextPage?) {
        onNextPage = action
    }

    private val differ = AsyncListDiffer<CreditLog>(this, diffCallback)
    private val data = mutableListOf<CreditLog>()
    /**
     * Guards data so that concurrent setData calls cannot interleave their clear and add steps.
     */
    private val lock = Any()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_credit, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemsList = differ.currentList

        holder.bind(itemsList[position])

        // Binding the last item requests the next page
        if (position == itemsList.lastIndex) {
            onNextPage?.onNextPage()
        }
    }

    override fun getItemCount() = differ.currentList.size

    fun setData(items: List<CreditLog>) {
        synchronized(lock) {
            data.clear()
            data.addAll(items)

            // A fresh copy is submitted so the differ never holds the buffer that the next call
            // clears.
            differ.submitList(data.toList())
        }
    }

    fun interface OnNextPage {
        fun onNextPage()
    }
}
