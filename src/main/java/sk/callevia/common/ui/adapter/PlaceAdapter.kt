/*
 * Shows places in a RecyclerView, each row with a name, a village and a check mark that appears
 * only for selected entries. setData passes a copy of the list to an AsyncListDiffer, which works
 * out the changes using diffCallback and then updates currentList; getItemCount and
 * onBindViewHolder both read currentList. Row taps go to the listener stored by
 * setOnItemClickListener.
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
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.databinding.ItemPlaceBinding

class PlaceAdapter : RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder>() {
    /**
     * Read when a row is clicked, not when it is bound, so replacing or clearing the listener also
     * affects rows already on screen; null makes taps do nothing.
     */
    private var onItemClickListener: ((PlaceData) -> Unit)? = null

    fun setOnItemClickListener(action: ((PlaceData) -> Unit)?) {
        onItemClickListener = action
    }

    private val differ = AsyncListDiffer(this, diffCallback)

    fun setData(data: List<PlaceData>) {
        // A fresh copy is submitted because AsyncListDiffer ignores the same list instance it
        // already holds, and the copy keeps later edits to the caller's list out of the differ's
        // snapshot.
        differ.submitList(data.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder =
        PlaceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_place, parent, false)
        )

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) =
        holder.bind(differ.currentList[position])

    override fun getItemCount(): Int = differ.currentList.size

    inner class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemPlaceBinding.bind(itemView)

        fun bind(data: PlaceData) {
            // A null name sets empty text, so a recycled row never keeps the previous place's
            // name.
            binding.itemPlaceName.text = data.place.nameWithStars ?: ""
            binding.itemPlaceVillage.text = data.place.getFullVillage(itemView.context)

            // Both branches set the visibility, so a recycled row never keeps another item's check
            // mark.
            binding.itemPlaceCheck.visibility = if (data.isSelected) View.VISIBLE else View.GONE

            binding.root.setOnClickListener {
                onItemClickListener?.invoke(data)
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<PlaceData>() {
            override fun areItemsTheSame(oldItem: PlaceData, newItem: PlaceData): Boolean =
                oldItem.place.id == newItem.place.id

            override fun areContentsTheSame(oldItem: PlaceData, newItem: PlaceData): Boolean =
                oldItem == newItem
        }
    }

    /**
     * Serializing this object only succeeds if the Place it holds is serializable too.
     */
    data class PlaceData(
        val place: Place,
        val isSelected: Boolean = false
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 3539373788381702947L
        }
    }
}
