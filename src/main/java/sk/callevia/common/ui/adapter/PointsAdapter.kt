/*
 * Shows a paged list of points and asks for more when the last row is bound. setData replaces the
 * whole list under a lock and submits a copy to an AsyncListDiffer; the differ's currentList
 * drives the item count and binding. Because setData replaces the list rather than appending to
 * it, each new page has to be passed in together with the earlier ones. Each bind fills in the
 * title, an optional status badge, the type, a creation date formatted for the locale, and a
 * description.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Locale
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Point
import sk.callevia.common.databinding.ItemPointBinding
import sk.callevia.common.ui.widget.Badge

class PointsAdapter : RecyclerView.Adapter<PointsAdapter.ViewHolder>() {

    private val differ = AsyncListDiffer(this, diffCallback)
    /**
     * Holds the last list given to setData and is written only inside lock; display code reads
     * from the differ instead.
     */
    private val data = mutableListOf<Point>()
    private val lock = Any()

    /**
     * While this is null, reaching the end requests nothing.
     */
    private var onNextPage: OnNextPage? = null

    fun setOnNextPage(action: OnNextPage?) {
        this.onNextPage = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_point, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = differ.currentList
        val item = list[position]
        holder.bind(item)

        // Request the next page once the last item is shown
        if (position == list.lastIndex) {
            // Runs on every bind of the last position, including rebinds after scrolling or a
            // diff, so the callback can fire more than once for the same page.
            onNextPage?.onNextPage()
        }
    }

    override fun getItemCount(): Int = differ.currentList.size

    fun setData(items: List<Point>) {
        synchronized(lock) {
            data.clear()
            data.addAll(items)
            // A copy is submitted so that the next clear and addAll on data cannot change the
            // snapshot the differ may still be comparing.
            differ.submitList(data.toList())
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemPointBinding.bind(itemView)

        fun bind(point: Point) {
            val context = binding.root.context

            binding.itemPointTitle.text = point.name

            // The badge appears only when both the colour and the label resolve; a null status at
            // either level hides it.
            val badgeColor = point.status?.status?.let { ContextCompat.getColor(context, it.colorResource) }
            val badgeContent = point.status?.status?.let { context.getString(it.stringResource) }
            if (badgeColor != null && badgeContent != null) {
                binding.itemPointBadge.content = Badge.TextContent(badgeColor, badgeContent)
                binding.itemPointBadge.visibility = View.VISIBLE
            } else {
                binding.itemPointBadge.visibility = View.GONE
            }
            // A null entity type or resource sets null text, which clears the recycled row's old
            // value.
            binding.itemPointType.text = point.entityType?.stringResource?.let { context.getString(it) }
            // A formatter is built on each bind using the default locale, with a medium date and a
            // short time; a null createdAt clears the field.
            binding.itemPointDate.text = point.createdAt?.let {
                DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM,
                    DateFormat.SHORT,
                    Locale.getDefault()
                ).format(it)
            }
            binding.itemPointDescription.text = point.description ?: ""
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Point>() {
            override fun areItemsTheSame(oldItem: Point, newItem: Point): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Point, newItem: Point): Boolean =
                oldItem == newItem
        }
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed to setOnNextPage.
     */
    fun interface OnNextPage {
        fun onNextPage()
    }
}
