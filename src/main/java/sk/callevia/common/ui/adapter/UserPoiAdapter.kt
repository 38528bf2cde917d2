/*
 * Keeps the user's POIs, replaces them wholesale in setData and redraws, binds each row's sign,
 * number and title, and calls onNextPage when the last index is bound. A row click passes the
 * UserPoi to the listener, which is read at click time.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.ui.widget.Poi

/**
 * The POIs a user has scanned: the POI sign with its number, and what the POI belongs to.
 * Binding the last row asks for the next page.
 */
class UserPoiAdapter : RecyclerView.Adapter<UserPoiAdapter.ViewHolder>() {

    private val data = mutableListOf<UserPoi>()
    private var onItemClickListener: ((UserPoi) -> Unit)? = null
    private var onNextPage: (() -> Unit)? = null

    fun setOnItemClickListener(listener: (UserPoi) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Called each time the last row is bound, so it must bear repeated calls while a page loads.
     */
    fun setOnNextPage(onNextPage: () -> Unit) {
        this.onNextPage = onNextPage
    }

    fun setData(items: List<UserPoi>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_poi, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
        // With one row, onNextPage runs as soon as that row is bound; an empty list never calls
        // it, because no row is bound.
        if (position == data.lastIndex) {
            onNextPage?.invoke()
        }
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val poi: Poi = itemView.findViewById(R.id.item_user_poi_poi)
        private val title: TextView = itemView.findViewById(R.id.item_user_poi_title)

        fun bind(item: UserPoi) {
            // Without the nested POI the number falls back to poiId, and the sign and title become
            // null.
            poi.number = item.poi?.teaserPoiNumber ?: item.poiId
            poi.sign = item.poi?.teaserPoiSign
            title.text = item.poi?.getTeaserTitle(itemView.context)?.let {
                // The title is reduced from HTML to plain text, dropping any markup styling.
                HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            }
            itemView.setOnClickListener { onItemClickListener?.invoke(item) }
        }
    }
}
