/*
 * Shows mini points of interest with each one's distance from a stored position, nearest first.
 * setData wraps each PoiMini in a MiniPoiData and setPosition stores new coordinates. Both rebuild
 * the list under one lock through updatePosition, which recomputes every distance and re-sorts,
 * and then redraw the whole list. The stored coordinates carry over, so data set after a position
 * gets distances at once, and a later position updates what is already shown. Taps go to the one
 * registered listener with the point and its distance.
 */
package sk.callevia.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import java.io.Serializable
import sk.callevia.app.R
import sk.callevia.app.databinding.ItemMiniPoiSearchBinding
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.ui.util.MapUtils

class SearchMiniPoiAdapter : RecyclerView.Adapter<SearchMiniPoiAdapter.ViewHolder>() {

    /**
     * Pairs a point with its distance in metres from the stored position, or null when either
     * position is unknown.
     */
    data class MiniPoiData(
        val miniPoi: PoiMini,
        var distance: Long?
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 4571520521584606503L
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(item: PoiMini, distance: Long?)
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemMiniPoiSearchBinding.bind(itemView)

        fun bind(item : MiniPoiData) {
            // The name is parsed as HTML so markup and entities show as plain text, and a null
            // name leaves the title empty.
            binding.itemMiniPoiSearchTitle.text = item.miniPoi.name?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() }
            binding.itemMiniPoiSearchDistance.text = item.distance?.let { MapUtils.formatDistance(itemView.context, it) }

            // The listener field is read at tap time, so a listener set after binding still
            // receives the click.
            binding.root.setOnClickListener { onItemClickListener?.onItemClick(item.miniPoi, item.distance) }
        }
    }

    private val data = ArrayList<MiniPoiData>()
    private val dataLock = Any()
    private var onItemClickListener: OnItemClickListener? = null

    private var latitude: Double? = null
    private var longitude: Double? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mini_poi_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(miniPois: List<PoiMini>) {
        synchronized(dataLock) {
            data.clear()
            // New items start with no distance, and updatePosition fills it in from the last
            // position given to setPosition.
            data.addAll(updatePosition(miniPois.map { MiniPoiData(it, null) }, latitude, longitude))

            notifyDataSetChanged()
        }
    }

    fun setPosition(latitude: Double?, longitude: Double?) {
        synchronized(dataLock) {
            this.latitude = latitude
            this.longitude = longitude

            // The snapshot is taken before clearing, because updatePosition must read the old
            // items while data is being emptied.
            val items = data.toList()
            data.clear()
            data.addAll(updatePosition(items, latitude, longitude))

            notifyDataSetChanged()
        }
    }

    private fun updatePosition(items: List<MiniPoiData>, latitude: Double?, longitude: Double?): List<MiniPoiData> {
        return items
            .map {
                // A distance needs both coordinates of the stored position and of the point, and
                // any missing value gives null.
                val distance = if(latitude != null && longitude != null && it.miniPoi.latitude != null && it.miniPoi.longitude != null) {
                    // This is the great-circle distance in metres, truncated by toLong, so 152.8 m
                    // becomes 152.
                    SphericalUtil.computeDistanceBetween(
                        LatLng(latitude, longitude),
                        LatLng(it.miniPoi.latitude!!, it.miniPoi.longitude!!)
                    ).toLong()
                } else {
                    null
                }

                it.copy(distance = distance)
            }
            .sortedWith { o1, o2 -> when {
                // Null distances sort after all known ones, so distances 300, null and 120 come
                // out as 120, 300, null.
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
