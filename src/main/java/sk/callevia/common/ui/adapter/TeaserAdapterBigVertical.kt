/*
 * Keeps its own list and a TeaserCardConfig and binds cards through TeaserViewHolder, taking
 * fun-interface listeners and formatters that it stores as function references. The list holds
 * data.size teaser rows, then at most one loader row at position data.size, present when hasLoader
 * is true, which needs the loader both enabled and visible. setData diffs the teasers,
 * updateLoader inserts or removes only the loader row, and binding the last teaser calls
 * onNextPage.
 */
package sk.callevia.common.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Big teaser cards for a vertical, paged list. Binding the last card asks for the next page, and
 * while that page loads a progress row can follow the cards.
 */
class TeaserAdapterBigVertical<T : TeaserItem> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_TEASER = 0
        private const val TYPE_LOADER = 1
    }

    fun interface OnClickListener<T> {
        fun onClick(item: T)
    }

    fun interface Formatter<T> {
        fun format(item: T, context: Context): String?
    }

    fun interface OnNextPage {
        fun onNextPage()
    }

    private val data = mutableListOf<T>()
    private val config = TeaserCardConfig<T>()
    private var onNextPage: OnNextPage? = null
    /**
     * Enabled by default; the loader stays hidden until setLoaderVisible(true).
     */
    private var loaderEnabled = true
    private var loaderVisible = false

    /**
     * Rows are matched by teaserId, so a new page only inserts its rows.
     */
    fun setData(items: List<T>) {
        val old = data.toList()
        data.clear()
        data.addAll(items)
        // The diff covers the teasers only; the loader row comes after them and moves with
        // insertions, e.g. with 10 teasers the loader sits at 10, and after adding 5 it sits at
        // 15.
        DiffUtil.calculateDiff(TeaserDiff(old, data)).dispatchUpdatesTo(this)
    }

    fun setOnItemClickListener(listener: OnClickListener<T>) {
        config.onItemClick = listener::onClick
    }

    fun setOnItemLongClickListener(listener: OnClickListener<T>) {
        config.onItemLongClick = listener::onClick
    }

    /**
     * Cards show the favourite button only once this listener is set.
     */
    fun setOnFavoriteClickListener(listener: OnClickListener<T>) {
        config.onFavoriteClick = listener::onClick
    }

    fun setSubtitleStart1Formatter(formatter: Formatter<T>) {
        config.subtitleStart1 = formatter::format
    }

    fun setSubtitleEndFormatter(formatter: Formatter<T>) {
        config.subtitleEnd = formatter::format
    }

    /**
     * Called each time the last card is bound, also when it is bound again after scrolling back,
     * so it must bear repeated calls while a page loads.
     */
    fun setOnNextPage(onNextPage: OnNextPage) {
        this.onNextPage = onNextPage
    }

    fun setShowVotes(showVotes: Boolean) {
        config.showVotes = showVotes
    }

    /**
     * A disabled loader never shows, whatever setLoaderVisible says.
     */
    fun setLoaderEnabled(enabled: Boolean) {
        updateLoader { loaderEnabled = enabled }
    }

    fun setLoaderVisible(visible: Boolean) {
        updateLoader { loaderVisible = visible }
    }

    private val hasLoader: Boolean
        get() = loaderEnabled && loaderVisible

    /**
     * Compares hasLoader before and after the change, so RecyclerView hears of exactly one insert
     * or removal at data.size, and of nothing when the result did not change; e.g.
     * setLoaderVisible(true) while disabled notifies nothing.
     */
    private fun updateLoader(change: () -> Unit) {
        val before = hasLoader
        change()
        if (before && !hasLoader) notifyItemRemoved(data.size)
        if (!before && hasLoader) notifyItemInserted(data.size)
    }

    override fun getItemViewType(position: Int): Int =
        if (position < data.size) TYPE_TEASER else TYPE_LOADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_TEASER) {
            TeaserViewHolder(inflater.inflate(R.layout.item_teaser_big_vertical, parent, false))
        } else {
            LoaderViewHolder(inflater.inflate(R.layout.item_teaser_loader, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loader row has nothing to bind and does not trigger the next page.
        if (holder !is TeaserViewHolder) return
        holder.bind(data[position], config)
        if (position == data.lastIndex) {
            onNextPage?.onNextPage()
        }
    }

    override fun getItemCount(): Int = data.size + if (hasLoader) 1 else 0

    private class LoaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
