/*
 * Lists MessageData rows, each pairing a Message with its read state. setData diffs the new list
 * against a copy of the old one and dispatches only the changes. onBindViewHolder fills the row
 * and, at the last index, calls onNextPage. A row click hands its MessageData to the listener,
 * which can mark it read and pass a new list back through setData.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import java.text.DateFormat
import java.util.Locale
import sk.callevia.common.data.callevia.model.Message
import sk.callevia.common.databinding.ItemMessageBinding

/**
 * The user's messages, newest page last. Unread ones carry a dot, and the ones that lead to an
 * entity a chevron. Binding the last row asks for the next page.
 */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    data class MessageData(
        val message: Message,
        val isRead: Boolean = false
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = -2317625034118842297L
        }
    }

    private val data = mutableListOf<MessageData>()
    private var onItemClickListener: ((MessageData) -> Unit)? = null
    private var onNextPage: (() -> Unit)? = null

    fun setOnItemClickListener(listener: (MessageData) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Called each time the last row is bound, so it must bear repeated calls while a page loads.
     */
    fun setOnNextPage(onNextPage: () -> Unit) {
        this.onNextPage = onNextPage
    }

    /**
     * Rows are matched by message id, so marking a message read rebinds only its row.
     */
    fun setData(items: List<MessageData>) {
        // The old rows are copied before data is cleared, because the diff callback reads both
        // lists after data already holds the new items.
        val old = data.toList()
        data.clear()
        data.addAll(items)
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = old.size
            override fun getNewListSize(): Int = data.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition].message.id == data[newItemPosition].message.id
            // Data class equality compares message and isRead, so a row whose read flag flipped
            // counts as changed and is rebound with its dot hidden.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition] == data[newItemPosition]
        }).dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
        if (position == data.lastIndex) {
            onNextPage?.invoke()
        }
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(private val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MessageData) {
            val message = item.message
            binding.itemMessageTitle.text = message.title
            binding.itemMessageContent.text = message.content
            // A message without startAt shows an empty date; otherwise it gets short date and time
            // in the device locale.
            binding.itemMessageDate.text = message.startAt?.let {
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(it)
            }
            binding.itemMessageDot.isVisible = !item.isRead
            // Every row can be clicked, which marks it read; only the ones with an entity lead on.
            binding.itemMessageChevron.visibility =
                if (message.entityId != null && message.entityType != null) View.VISIBLE else View.INVISIBLE
            binding.root.setOnClickListener { onItemClickListener?.invoke(item) }
        }
    }
}
