/*
 * Defines the settings all teaser adapters share and the holder that draws one card from an item
 * and those settings. An adapter keeps one TeaserCardConfig and passes it to bind for every card.
 * bind reads the formatters and flags at once, but wraps the listeners in click handlers that look
 * them up later. Each view is looked up as nullable, so one holder serves every teaser layout.
 */
package sk.callevia.common.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlin.math.roundToInt
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.ui.widget.Poi
import sk.callevia.common.ui.widget.Rating

/**
 * What a teaser card shows besides the item itself: the subtitle formatters (by default the item's
 * own teaser subtitles), whether votes show, and the listeners. A listener left null makes that
 * action unavailable on the card.
 */
internal class TeaserCardConfig<T : TeaserItem> {
    var onItemClick: ((T) -> Unit)? = null
    var onItemLongClick: ((T) -> Unit)? = null
    var onFavoriteClick: ((T) -> Unit)? = null
    var subtitleStart1: (T, Context) -> String? = { item, context -> item.getTeaserSubtitleStart1(context) }
    var subtitleStart2: (T, Context) -> String? = { item, context -> item.getTeaserSubtitleStart2(context) }
    /**
     * The end subtitle stays empty unless a formatter is set.
     */
    var subtitleEnd: (T, Context) -> String? = { _, _ -> null }
    var showVotes = false
}

/**
 * Binds one teaser card. The card layouts share the view ids; a view that a layout leaves out is
 * skipped.
 */
internal class TeaserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once per holder; null means this layout has no such view, and every use below goes
     * through a safe call.
     */
    private val image: ImageView? = itemView.findViewById(R.id.teaser_image)
    private val poi: Poi? = itemView.findViewById(R.id.teaser_poi)
    private val favorite: View? = itemView.findViewById(R.id.teaser_favorite)
    private val title: TextView? = itemView.findViewById(R.id.teaser_title)
    private val subtitleStart1: TextView? = itemView.findViewById(R.id.teaser_subtitle_start1)
    private val subtitleStart2: TextView? = itemView.findViewById(R.id.teaser_subtitle_start2)
    private val subtitleEnd: TextView? = itemView.findViewById(R.id.teaser_subtitle_end)
    private val rating: Rating? = itemView.findViewById(R.id.teaser_rating)

    fun <T : TeaserItem> bind(item: T, config: TeaserCardConfig<T>) {
        val context = itemView.context
        // Titles may carry HTML markup, which is reduced to plain text.
        title?.text = item.getTeaserTitle(context)?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        subtitleStart1?.text = config.subtitleStart1(item, context)
        subtitleStart2?.text = config.subtitleStart2(item, context)
        subtitleEnd?.text = config.subtitleEnd(item, context)

        image?.let {
            Glide.with(it)
                .load(item.teaserImageUri?.toString())
                .placeholder(R.drawable.image_fallback)
                .error(R.drawable.image_fallback)
                .fallback(R.drawable.image_fallback)
                .centerCrop()
                .into(it)
        }

        // A POI number of 0 means the item has no POI.
        poi?.isVisible = item.teaserPoiNumber != 0
        poi?.number = item.teaserPoiNumber
        poi?.sign = item.teaserPoiSign

        // Votes show only when showVotes is on and the item is an article or photo story; other
        // items hide the rating view.
        val votes = if (config.showVotes) ratingOf(item) else null
        rating?.isVisible = votes != null
        // Stars are the rating rounded to the nearest whole number, e.g. 3.5 gives 4 and 3.4 gives
        // 3; a missing rating or vote count becomes 0, so an unrated article still shows zero
        // stars.
        votes?.let { (stars, count) ->
            rating?.setRating(stars)
            rating?.setVotes(count)
        }

        // Listeners are read at click time, so ones set after binding still apply.
        itemView.setOnClickListener { config.onItemClick?.invoke(item) }
        // Without a long-click listener the handler returns false, leaving the long click
        // unconsumed.
        itemView.setOnLongClickListener {
            config.onItemLongClick?.let { listener ->
                listener(item)
                true
            } ?: false
        }
        // Hidden rather than disabled; the click handler is set anyway and does nothing while the
        // listener stays null.
        favorite?.isVisible = config.onFavoriteClick != null
        favorite?.setOnClickListener { config.onFavoriteClick?.invoke(item) }
    }

    /**
     * Stars and votes of the items that are rated: articles and photo stories.
     */
    private fun ratingOf(item: TeaserItem): Pair<Int, Int>? = when (item) {
        is Article -> (item.rating?.roundToInt() ?: 0) to (item.votes ?: 0)
        is Photostory -> (item.rating?.roundToInt() ?: 0) to (item.votes ?: 0)
        else -> null
    }
}
