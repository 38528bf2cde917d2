/*
 * Shows selectable tags in a RecyclerView, each row with the tag name and a check mark that is
 * visible only for selected entries. Callers submit whole TagData lists, and AsyncListDiffer diffs
 * them by tag id and updates the rows that changed. A tap hands the row's TagData to the click
 * callback, and the adapter itself never changes a selection.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Tag
import sk.callevia.common.databinding.ItemTagBinding

class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<TagData>() {
            override fun areItemsTheSame(oldItem: TagData, newItem: TagData) =
                oldItem.tag.id == newItem.tag.id

            // TagData is a data class, so flipping isSelected by itself counts as a change and
            // rebinds the row to show or hide the check.
            override fun areContentsTheSame(oldItem: TagData, newItem: TagData) =
                oldItem == newItem
        }
    }

    private var onItemClickListener: ((TagData) -> Unit)? = null

    fun setOnItemClickListener(action: (TagData) -> Unit) {
        onItemClickListener = action
    }

    private val differ = AsyncListDiffer(this, diffCallback)

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemTagBinding.bind(itemView)

        fun bind(data: TagData) {
            binding.itemTagName.text =
                data.tag.name

            binding.itemTagCheck.visibility =
                if (data.isSelected) View.VISIBLE else View.GONE

            // The callback receives the TagData captured at bind time, so its isSelected is the
            // state the row currently shows.
            binding.root.setOnClickListener {
                onItemClickListener?.invoke(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TagViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false)
    )

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    override fun getItemCount() = differ.currentList.size

    fun setData(data: List<TagData>) {
        // The copy keeps later changes to the caller's list out of the differ's list and makes
        // sure a new instance reaches the diff.
        differ.submitList(data.toList())
    }

    data class TagData(
        val tag: Tag,
        val isSelected: Boolean = false
    ) : Serializable {
        companion object {
            /**
             * A fixed value keeps the serialized form stable, instead of one computed from the
             * class's shape.
             */
            private const val serialVersionUID = 1703619731615835976L
        }
    }
}
