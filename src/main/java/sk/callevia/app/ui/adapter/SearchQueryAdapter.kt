/*
 * Shows a list of non-blank query strings, draws a separator under each row except the last, and
 * hands the tapped string to the registered listener.
 */
package sk.callevia.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivitySearchHistoryValueItemBinding

class SearchQueryAdapter : RecyclerView.Adapter<SearchQueryAdapter.ViewHolder>() {

    fun interface OnClickListener {
        fun onClick(value : String)
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ActivitySearchHistoryValueItemBinding.bind(itemView)

        fun bind(value : String) {
            binding.activitySearchHistoryValueItemTitle.text = value
            // The separator is hidden for the last row. Because setData redraws every row, a row
            // that stops being last is rebound and gets its line back.
            binding.activitySearchHistoryValueItemLine.visibility = if(adapterPosition == data.lastIndex) View.GONE else View.VISIBLE

            binding.root.setOnClickListener { onClickListener?.onClick(value) }
        }
    }

    private val data = ArrayList<String>()
    private var onClickListener: OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_search_history_value_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(values : List<String>) {
        this.data.clear()
        // Blank and whitespace-only entries are dropped, so the values "a", " " and "" show as one
        // row.
        this.data.addAll(values.filter { it.isNotBlank() }.toList())

        notifyDataSetChanged()
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnItemClickListener(l : OnClickListener) {
        this.onClickListener = l
    }
}
