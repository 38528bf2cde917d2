/*
 * Lets DiffUtil turn an old and a new teaser list into row moves, inserts, removals and changes.
 */
package sk.callevia.common.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Matches teasers of two lists by type and teaserId, and compares their contents with equals.
 */
internal class TeaserDiff<T : TeaserItem>(
    private val oldItems: List<T>,
    private val newItems: List<T>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Comparing classes as well keeps an article and a photo story with the same teaserId from
        // counting as one row.
        return oldItem.javaClass == newItem.javaClass && oldItem.teaserId == newItem.teaserId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
