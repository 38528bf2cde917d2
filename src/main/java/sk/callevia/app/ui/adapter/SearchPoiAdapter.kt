/*
 * Lists Place search results with each one's distance from a stored position, nearest first, and
 * reports taps on a place. setData drops places whose poiId is 0. Both setData and setPosition
 * rebuild the list under one lock through updatePosition, which replaces each place with a copy
 * holding a fresh distance and re-sorts, and then redraw everything. The coordinates kept by
 * setPosition are reused by later setData calls.
 */
package sk.callevia.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import sk.callevia.app.R
import sk.callevia.app.databinding.ItemPoiSearchBinding
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.ui.util.MapUtils

class SearchPoiAdapter : RecyclerView.Adapter<SearchPoiAdapter.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(item : Place)
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemPoiSearchBinding.bind(itemView)

        fun bind(item : Place) {
            binding.itemSearchPoiTitle.text = item.nameWithStars
            // The number is coloured by the place's sign colour, read as a colour state list
            // resource.
            binding.itemSearchPoiNumber.text = itemView.context.getString(R.string.label_poi_number, item.poiId)
            binding.itemSearchPoiNumber.setTextColor(ContextCompat.getColorStateList(itemView.context, item.poiSign.color))
            binding.itemSearchPoiDistance.text = item.distance?.let { MapUtils.formatDistance(itemView.context, it) }

            // The place captured at bind time is what the listener receives, and no callback
            // happens while no listener is set.
            binding.root.setOnClickListener { onItemClickListener?.onItemClick(item) }
        }
    }

    private val data = ArrayList<Place>()
    private val dataLock = Any()
    private var onItemClickListener: OnItemClickListener? = null

    private var latitude: Double? = null
    private var longitude: Double? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_poi_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(places: List<Place>) {
        synchronized(dataLock) {
            data.clear()
            // Places with poiId 0 are never shown, and the rest get distances from the last stored
            // position.
            data.addAll(updatePosition(places.filter { it.poiId != 0 }, latitude, longitude))

            notifyDataSetChanged()
        }
    }

    fun setPosition(latitude: Double?, longitude: Double?) {
        synchronized(dataLock) {
            this.latitude = latitude
            this.longitude = longitude

            // The current places are re-measured from the new position. A null argument clears
            // every distance, and because every comparison then returns 0, the stable sort keeps
            // the existing order.
            val items = data.toList()
            data.clear()
            data.addAll(updatePosition(items, latitude, longitude))

            notifyDataSetChanged()
        }
    }

    private fun updatePosition(items: List<Place>, latitude: Double?, longitude: Double?): List<Place> {
        return items
            .map {
                // A distance is only set when both the stored position and the place have
                // coordinates. Otherwise it is reset to null, so an earlier value is not kept.
                if(latitude != null && longitude != null && it.latitude != null && it.longitude != null) {
                    it.copy(distance = SphericalUtil.computeDistanceBetween(
                        LatLng(latitude, longitude),
                        LatLng(it.latitude!!, it.longitude!!)
                    ).toLong())
                } else {
                    it.copy(distance = null)
                }
            }
            .sortedWith { o1, o2 -> when {
                // Unknown distances go last, and two places both at 50 m keep their input order
                // because sortedWith is stable.
                o1.distance == null && o2.distance == null -> 0
                o1.distance == null -> 1
                o2.distance == null -> -1
                else -> o1.distance!!.compareTo(o2.distance!!)
            } }
    }

    fun setOnItemClickListener(action: OnItemClickListener?) {
        onItemClickListener = action
    }
}
