/*
 * Shows stellplatz orders in a RecyclerView, one row per Order with its number, price, status,
 * place name and creation time. Callers push whole lists through setData, and AsyncListDiffer
 * compares each new list with the old one by id and equality before updating rows.
 * onBindViewHolder and getItemCount both read the differ's current list. Tapping a row passes the
 * bound Order to the listener registered with setOnItemClickListener.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import sk.callevia.common.R
import sk.callevia.common.data.stellplatz.model.Order
import sk.callevia.common.databinding.ItemStellplatzOrderBinding
import sk.callevia.common.util.formatPrice

class StellplatzOrderAdapter : RecyclerView.Adapter<StellplatzOrderAdapter.ViewHolder>() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Order>() {
            // A matching id marks the same row, so an edited order is updated in place rather than
            // removed and inserted again.
            override fun areItemsTheSame(oldItem: Order, newItem: Order) =
                oldItem.id == newItem.id

            // Relies on Order's equals, and any difference it reports makes the row rebind.
            override fun areContentsTheSame(oldItem: Order, newItem: Order) =
                oldItem == newItem
        }
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onClick(item: Order)
    }

    fun setOnItemClickListener(action: OnItemClickListener) {
        onItemClickListener = action
    }

    private val differ = AsyncListDiffer(this, diffCallback)

    private val data = mutableListOf<Order>()
    private val dataLock = Any()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemStellplatzOrderBinding.bind(itemView)

        // Nullable fields still get written, so a recycled view never keeps text left over from an
        // earlier order.
        fun bind(data: Order) {
            binding.itemStellplatzOrderTitle.text =
                buildString {
                    append("#")
                    // When the order number is null, only the # sign is shown.
                    append(data.orderNumber.orEmpty())
                }

            binding.itemStellplatzOrderPrice.text =
                formatPrice(data.total ?: .0, data.currency?.isoCode.orEmpty())

            binding.itemStellplatzOrderStatus.text =
                data.status?.stringResource?.let {
                    binding.root.context.getString(it)
                }

            binding.itemStellplatzOrderSubtitle.text =
                data.stellplatz?.name

            // Uses the default locale's short date and time styles, and a null date clears the
            // text.
            binding.itemStellplatzOrderDate.text =
                data.createdAt?.let { date ->
                    DateFormat.getDateTimeInstance(
                        DateFormat.SHORT,
                        DateFormat.SHORT
                    ).format(date)
                }

            // The listener is read at click time, so a listener set after binding still receives
            // taps.
            binding.root.setOnClickListener {
                onItemClickListener?.onClick(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_stellplatz_order, parent, false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    override fun getItemCount() = differ.currentList.size

    /**
     * The lock stops callers on different threads from interleaving clear and addAll. submitList
     * gets a fresh copy because AsyncListDiffer ignores a list that is the same instance as its
     * current one, and this buffer is cleared on the next call.
     */
    fun setData(data: List<Order>) {
        synchronized(dataLock) {
            this.data.clear()
            this.data.addAll(data)
            differ.submitList(this.data.toList())
        }
    }
}
