/*
 * Lists POIs with a title, a number coloured by its sign, and an optional formatted distance, and
 * reports row taps to a listener. Unlike a diffing adapter, it keeps its own list: getItemCount
 * and onBindViewHolder read that list directly, and each setData redraws every row. Entries whose
 * poiId is 0 are dropped before display.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.databinding.ItemPoisArBinding
import sk.callevia.common.ui.util.MapUtils

class PoisArAdapter : RecyclerView.Adapter<PoisArAdapter.ViewHolder>() {
    /**
     * Replaced only in setData; it holds only entries whose poiId is not 0.
     */
    private val data = mutableListOf<Poi>()
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    private val dataLock = Any()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pois_ar, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the filtered list, not the list passed to setData.
        val item = data[position]
        holder.bind(item)
    }

    override fun getItemCount() = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemPoisArBinding.bind(itemView)

        fun bind(item: Poi) {
            binding.itemPoisArTitle.text = item.getTeaserTitle(itemView.context)
            binding.itemPoisArNumber.text =
                itemView.context.getString(R.string.label_poi_number, item.poiId)

            // teaserPoiSign.color is passed to getColorStateList, which takes a colour resource
            // id.
            val color = ContextCompat.getColorStateList(
                itemView.context, item.teaserPoiSign.color
            )
            binding.itemPoisArNumber.setTextColor(color)

            // A null distance sets null text, which clears the recycled row.
            binding.itemPoisArDistance.text = item.distance?.let {
                MapUtils.formatDistance(itemView.context, it)
            }

            // The listener is looked up on each click, so one set after binding still receives
            // taps.
            binding.root.setOnClickListener { onItemClickListener?.onItemClick(item) }
        }
    }

    fun setData(pois: List<Poi>) {
        synchronized(dataLock) {
            data.clear()
            // Skip POIs with id 0
            data.addAll(pois.filter { it.poiId != 0 })
            // Every visible row rebinds, because no per-item change is computed.
            notifyDataSetChanged()
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(item: Poi)
    }
}
