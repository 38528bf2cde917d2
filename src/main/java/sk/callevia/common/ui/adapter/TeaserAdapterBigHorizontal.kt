/*
 * Builds on the shared teaser list adapter, exposes the first start subtitle and votes, and after
 * the base binding sets each card's bottom margin from showBottomMargin.
 */
package sk.callevia.common.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Big teaser cards that fill their parent, one page each, for a ViewPager2.
 */
class TeaserAdapterBigHorizontal<T : TeaserItem> : TeaserListAdapter<T>(R.layout.item_teaser_big_horizontal) {

    private var showBottomMargin = false

    fun setSubtitleStart1Formatter(formatter: (T, Context) -> String?) {
        config.subtitleStart1 = formatter
    }

    fun setShowVotes(showVotes: Boolean) {
        config.showVotes = showVotes
    }

    /**
     * Leaves room under each card, for example for page dots laid over the pager's bottom edge.
     */
    fun setShowBottomMargin(showBottomMargin: Boolean) {
        this.showBottomMargin = showBottomMargin
        // Redrawing all cards reapplies the margin, because it is only set while binding.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Converted from dp to pixels, e.g. 24dp at density 2.0 gives 48px; toInt drops any
        // fraction.
        params.bottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (showBottomMargin) 24f else 4f,
            holder.itemView.resources.displayMetrics
        ).toInt()
        holder.itemView.layoutParams = params
    }
}
