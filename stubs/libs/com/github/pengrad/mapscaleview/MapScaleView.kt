// Stand-in for the MapScaleView widget (not served): a text scale bar for a map's zoom and latitude.
package com.github.pengrad.mapscaleview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.cos
import kotlin.math.pow

/**
 * Shows a single distance as text, whereas the library's widget draws a scale bar.
 */
class MapScaleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var metersOnly = false

    fun metersOnly() {
        metersOnly = true
    }

    /** Shows the ground distance of 100 dp at this Web Mercator zoom and latitude. */
    fun update(zoom: Float, latitude: Double) {
        val metersPerPixel = 156543.03392 * cos(Math.toRadians(latitude)) / 2.0.pow(zoom.toDouble())
        val meters = metersPerPixel * 100 * resources.displayMetrics.density
        text = if (metersOnly || meters < 1000) "%d m".format(meters.toLong()) else "%.1f km".format(meters / 1000)
    }
}
