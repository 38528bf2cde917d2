/*
 * Shows favourite cards in a RecyclerView, each with a name, a pluralised item count and a
 * trailing icon, and reports taps, long presses and reaching the end of the list through optional
 * callbacks. setData drops cards without an id and passes the rest to an AsyncListDiffer, whose
 * current list drives binding and the item count. The holder is an inner class, so each bind reads
 * the adapter's current listeners and caret flag.
 */
package sk.callevia.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.app.R
import sk.callevia.app.databinding.ItemFavoriteCardBinding
import sk.callevia.common.data.callevia.model.FavoriteCard

class FavoriteCardsAdapter : RecyclerView.Adapter<FavoriteCardsAdapter.FavoriteCardViewHolder>() {

    companion object {
        /**
         * Cards match by id and are rebound when they differ by equality.
         */
        private val DIFFER_CALLBACK = object : DiffUtil.ItemCallback<FavoriteCard>() {
            override fun areItemsTheSame(oldItem: FavoriteCard, newItem: FavoriteCard): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: FavoriteCard, newItem: FavoriteCard): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class FavoriteCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemFavoriteCardBinding.bind(itemView)

        fun bind(item: FavoriteCard) {
            binding.itemFavoriteCardTitle.text = item.name
            // A null count leaves the subtitle empty; otherwise a count of 3 is passed both as the
            // plural quantity and as the format argument.
            binding.itemFavoriteCardSubtitle.text = item.count?.let {
                itemView.context.resources.getQuantityString(
                    R.plurals.label_items_count,
                    it, it
                )
            }

            binding.root.apply {
                // The listener field is read at click time, so replacing a listener also affects
                // rows that are already bound.
                setOnClickListener {
                    onItemClickListener?.onItemClick(item)
                }
                setOnLongClickListener {
                    onItemLongClickListener?.onItemLongClick(item)
                    // Returning true consumes the long press even when no listener is set, so no
                    // click follows it.
                    true
                }
            }

            when {
                // The present icon takes precedence over the caret. The caret shows only when some
                // listener is set and showCaret is true; otherwise both icons are hidden.
                item.isSomeEntityPresent -> {
                    binding.itemFavoriteCardIconsPresent.visibility = VISIBLE
                    binding.itemFavoriteCardIconsCaret.visibility = GONE
                }
                onItemClickListener != null || onItemLongClickListener != null -> {
                    binding.itemFavoriteCardIconsPresent.visibility = GONE
                    binding.itemFavoriteCardIconsCaret.visibility =
                        if (showCaret) {
                            VISIBLE
                        } else {
                            GONE
                        }
                }
                else -> {
                    binding.itemFavoriteCardIconsPresent.visibility = GONE
                    binding.itemFavoriteCardIconsCaret.visibility = GONE
                }
            }
        }

    }

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var onNextPage: OnNextPage? = null
    private val differ = AsyncListDiffer<FavoriteCard>(this, DIFFER_CALLBACK)

    private var showCaret = true

    fun setOnItemClickListener(action: OnItemClickListener?) {
        onItemClickListener = action
    }

    fun setOnItemLongClickListener(action: OnItemLongClickListener?) {
        onItemLongClickListener = action
    }

    fun setOnNextPage(action: OnNextPage?) {
        onNextPage = action
    }

    /**
     * The adapter is not notified here, so the new value reaches only rows bound afterwards.
     */
    fun setShowCaret(showCaret: Boolean) {
        this.showCaret = showCaret
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteCardViewHolder {
        return FavoriteCardViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_favorite_card, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FavoriteCardViewHolder, position: Int) {
        val cardList = differ.currentList

        holder.bind(cardList[position])

        // Binding the last item requests the next page
        if (position == cardList.lastIndex) {
            onNextPage?.onNextPage()
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Cards with a null id are removed before diffing, so only cards with an id are ever shown.
     */
    fun setData(values: List<FavoriteCard>) {
        differ.submitList(
            values
                .filter { it.id != null }
        )
    }

    fun interface OnItemClickListener {
        fun onItemClick(item: FavoriteCard)
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(item: FavoriteCard)
    }

    fun interface OnNextPage {
        fun onNextPage()
    }
}
