/*
 * Holds the teaser list and one TeaserCardConfig that every card is bound with; subclasses choose
 * the layout and add setters that write into config. onCreateViewHolder always makes a
 * TeaserViewHolder, and onBindViewHolder passes it the item at that position along with the shared
 * config.
 */
package sk.callevia.common.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * The base of the teaser adapters that take plain function listeners: it holds the items and
 * binds each one into a card inflated from the given layout.
 */
abstract class TeaserListAdapter<T : TeaserItem>(@LayoutRes private val layout: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = mutableListOf<T>()
    /**
     * Internal so that subclasses in this module can set its fields directly; it is shared by all
     * cards, so a change reaches each card at its next bind.
     */
    internal val config = TeaserCardConfig<T>()

    /**
     * With animate, rows are matched by teaserId and only the changes are applied, so they animate;
     * otherwise the whole list is redrawn.
     */
    fun setData(items: List<T>, animate: Boolean = false) {
        // The old rows are copied first, because the diff runs after data already holds the new
        // items.
        val old = data.toList()
        data.clear()
        data.addAll(items)
        if (animate) {
            DiffUtil.calculateDiff(TeaserDiff(old, data)).dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(listener: (T) -> Unit) {
        config.onItemClick = listener
    }

    /**
     * Cards show the favourite button only once this listener is set.
     */
    fun setOnFavoriteClickListener(listener: (T) -> Unit) {
        config.onFavoriteClick = listener
    }

    fun setSubtitleEndFormatter(formatter: (T, Context) -> String?) {
        config.subtitleEnd = formatter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TeaserViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TeaserViewHolder).bind(data[position], config)
    }

    override fun getItemCount(): Int = data.size
}
