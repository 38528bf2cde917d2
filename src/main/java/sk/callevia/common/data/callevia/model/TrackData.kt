/*
 * Turns raw route rows into positions once, at construction, and carries a colour to draw them
 * with.
 */
package sk.callevia.common.data.callevia.model

import android.graphics.Color
import java.io.Serializable

/**
 * The route of a track, read from its file: rows of latitude, longitude and possibly more values.
 * Rows with fewer than two values are skipped. color is the colour to draw it in.
 */
class TrackData(raw: List<List<Double>>) : Serializable {

    /**
     * Only the first two values of a row are kept: [48.1, 17.1, 210.0] gives Position(48.1, 17.1),
     * while [48.1] is dropped.
     */
    val data: List<Position> = raw.filter { it.size >= 2 }.map { Position(it[0], it[1]) }

    var color: Int = Color.BLUE

    data class Position(val lat: Double, val lng: Double) : Serializable {
        companion object {
            private const val serialVersionUID = -2813362460549981049L
        }
    }

    companion object {
        private const val serialVersionUID = 4694128812230914463L
    }
}
