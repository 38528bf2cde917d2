/*
 * Shows a user's ridden tracks as a paged RecyclerView list. setData passes a copy of the list to
 * an AsyncListDiffer, which compares it with the shown list off the main thread and then updates
 * the rows. onBindViewHolder reads rows from the differ and calls the OnNextPage callback whenever
 * the last row is bound. ViewHolder.bind fills the title, time interval, length, bike types and
 * two badges from the item's track, and sets the click callback.
 */
package sk.callevia.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.app.databinding.ItemUserTrackBinding
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.UserTrack
import sk.callevia.common.ui.widget.Badge

class UserTracksAdapter : RecyclerView.Adapter<UserTracksAdapter.ViewHolder>() {

    companion object {

        /**
         * Rows are matched by id; a matched row is redrawn only when the whole UserTrack differs
         * by equals.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<UserTrack>() {

            override fun areItemsTheSame(oldItem: UserTrack, newItem: UserTrack): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: UserTrack, newItem: UserTrack): Boolean =
                oldItem == newItem
        }
    }

    /**
     * Holds the list on screen; item count and binding both read it, so they always agree with the
     * last finished diff.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Read when a row is clicked, not when it is bound, so setting it later still affects rows
     * already on screen.
     */
    private var onItemClick: OnItemClick? = null
    /**
     * Read on each bind of the last row, so it must be set before the first page appears or that
     * page's request is lost.
     */
    private var onNextPage: OnNextPage? = null

    fun interface OnItemClick {

        fun onItemClick(item: UserTrack)
    }

    fun interface OnNextPage {

        fun onNextPage()
    }

    fun setOnNextPage(action: OnNextPage?) {
        onNextPage = action
    }

    fun setOnItemClick(action: OnItemClick?) {
        onItemClick = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user_track, parent, false)
            .let { ViewHolder(it) }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        differ.currentList.let {
            val item = it[position]

            holder.bind(item)

            // Reaching the last item requests the next page
            if (position == it.lastIndex) {
                // Fires each time the last row is bound, not once per page: with 20 items, binding
                // row 19 again calls it again. An empty list binds nothing and never calls it.
                onNextPage?.onNextPage()
            }
        }
    }

    override fun getItemCount(): Int = differ.currentList.size

    fun setData(items: List<UserTrack>) {
        // Always hands the differ a new list, so later changes to the caller's list can't alter
        // the list being compared.
        differ.submitList(items.toList())
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemUserTrackBinding.bind(itemView)

        fun bind(item: UserTrack) {
            // Track names may hold HTML markup. A missing track or name gives an empty title.
            binding.itemUserTrackTitle.text = HtmlCompat.fromHtml(item.track?.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)

            // Uses the device locale's short date and time pattern.
            val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)

            // Set only when both timestamps exist. Otherwise it is cleared to null, so a reused
            // row doesn't keep the previous item's interval.
            binding.itemUserTrackSubtitle.text = if (item.startCreatedAt != null && item.endCreatedAt != null) {
                itemView.context.getString(
                    R.string.label_start_end_interval,
                    dateFormat.format(item.startCreatedAt!!),
                    dateFormat.format(item.endCreatedAt!!)
                )
            } else {
                null
            }

                // Length is rounded to whole kilometers, so 12.6 becomes 13. A missing track or
                // length clears the text.
                binding.itemUserTrackLength.text = item.track?.length
                ?.let { itemView.context.getString(R.string.label_value_kilometers, it.roundToInt()) }

            // Unknown bike values are dropped rather than shown. CITY uses the road bike label.
            val bikes = item.track?.bikes?.mapNotNull {
                when (it) {
                    Track.Bike.CITY -> {
                        itemView.context.getString(R.string.label_road_bike)
                    }
                    Track.Bike.CROSS -> {
                        itemView.context.getString(R.string.label_cross_bike)
                    }
                    Track.Bike.MTB -> {
                        itemView.context.getString(R.string.label_mtb)
                    }
                    else -> null
                }
            }

            // For example, [CITY, MTB] shows two labels separated by ", ". An empty bike list
            // gives an empty string, and a missing one gives null.
            binding.itemUserTrackBike.text = bikes?.joinToString(", ")

            val color = item.track?.getParsedColor(itemView.context)

            // Content is set only when a color exists. Visibility is set below in every case, so
            // stale content on a reused row stays hidden.
            if (color != null) {
                val itemUserTrackBadgeDrawable = ContextCompat
                    .getDrawable(itemView.context, R.drawable.ic_baseline_pedal_bike_24)!!

                binding.itemUserTrackColorBadge.content = Badge.DrawableContent(
                    color,
                    itemUserTrackBadgeDrawable
                )
            }

            binding.itemUserTrackColorBadge.isVisible = color != null

            val difficulty = when (item.track?.difficulty) {
                Track.Difficulty.REKREA -> {
                    itemView.context.getString(R.string.label_recreational_cycling_track)
                }
                Track.Difficulty.SPORT -> {
                    itemView.context.getString(R.string.label_sport_cycling_track)
                }
                Track.Difficulty.EXPERT -> {
                    itemView.context.getString(R.string.label_expert_cycling_track)
                }
                else -> null
            }

            // Same pattern as the color badge: content only for a known difficulty, and visibility
            // always updated.
            if (difficulty != null) {
                binding.itemUserTrackDifficultyBadge.content = Badge.TextContent(
                    ContextCompat.getColor(itemView.context, R.color.green),
                    difficulty
                )
            }

            binding.itemUserTrackDifficultyBadge.isVisible = difficulty != null

            // Replaced on every bind, so a reused row reports the item it now shows.
            itemView.setOnClickListener { onItemClick?.onItemClick(item) }
        }
    }
}
