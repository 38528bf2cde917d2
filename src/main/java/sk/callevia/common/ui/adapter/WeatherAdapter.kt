/*
 * Holds a list of Weather entries that setData replaces in full before redrawing; each holder
 * finds its three text views once and fills them from one entry on every bind.
 */
package sk.callevia.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Weather

/**
 * A forecast, one column per day: the day, its weather and the highest and lowest temperature.
 */
class WeatherAdapter : RecyclerView.Adapter<WeatherAdapter.ViewHolder>() {

    private val data = mutableListOf<Weather>()

    fun setData(items: List<Weather>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_weather, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val date: TextView = itemView.findViewById(R.id.item_weather_date)
        private val description: TextView = itemView.findViewById(R.id.item_weather_description)
        private val temperature: TextView = itemView.findViewById(R.id.item_weather_temperature)

        /**
         * Temperatures are rounded to whole degrees, e.g. "21° / 12°"; a missing one is left out.
         */
        fun bind(item: Weather) {
            // The pattern gives the short weekday name in the device locale, then day and month as
            // unpadded numbers each followed by a dot; a missing date leaves the text empty.
            date.text = item.date?.let { SimpleDateFormat("EEE d.M.", Locale.getDefault()).format(it) }
            description.text = item.description
            // The maximum comes first; with only one known, the text is that value alone, e.g.
            // 21.6 gives "22°", and with neither it is empty.
            temperature.text = listOfNotNull(item.temperatureMax, item.temperatureMin)
                .joinToString(" / ") { "${it.roundToInt()}°" }
        }
    }
}
