/*
 * Shows a list of PoiMini rows. setData replaces the whole list and redraws it, and each
 * ViewHolder looks up its three views once and fills them on every bind. No click handling is set
 * on the rows.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.PoiMini

/**
 * The mini POIs of a POI, each with its image, name and description.
 */
class MiniPoiAdapter : RecyclerView.Adapter<MiniPoiAdapter.ViewHolder>() {

    private val data = mutableListOf<PoiMini>()

    fun setData(items: List<PoiMini>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mini_poi, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are found once per holder and reused across binds, so the layout must define
         * all three ids; a missing one fails when the holder is built, since the fields are
         * non-null.
         */
        private val image: ImageView = itemView.findViewById(R.id.item_mini_poi_image)
        private val name: TextView = itemView.findViewById(R.id.item_mini_poi_name)
        private val description: TextView = itemView.findViewById(R.id.item_mini_poi_description)

        /**
         * A mini POI without an image shows none; name and description may hold HTML markup.
         */
        fun bind(item: PoiMini) {
            val uri = item.teaserImageUri
            // Hiding the image also keeps a recycled row from showing the previous item's picture
            // when the new item has none.
            image.isVisible = uri != null
            if (uri != null) {
                Glide.with(image)
                    .load(uri.toString())
                    .placeholder(R.drawable.image_fallback)
                    .error(R.drawable.image_fallback)
                    .centerCrop()
                    .into(image)
            }
            // The name is flattened to plain text, while the description keeps its Spanned styling
            // such as bold.
            name.text = item.name?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() }
            description.text = item.description?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        }
    }
}
