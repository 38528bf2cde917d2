/*
 * A serializable map marker that links a position and title, handed to MapItem, to an Event with a
 * colour, a POI number and sign, and an icon resource defaulting to R.string.fas_fa_dot_circle.
 * Equality and hashing combine MapItem's versions with all five fields declared here.
 */
package sk.callevia.common.ui.util

import java.io.Serializable

import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Event

open class EventMapItem(
        latitude: Double,
        longitude: Double,
        title: String,
        val color: Int,
        val event: Event,
        val poiNumber: Int = 0,
        val poiSign: PoiSign = PoiSign.ORANGE,
        val fontAwesomeIcon: Int = R.string.fas_fa_dot_circle
) : MapItem(latitude, longitude, title), Serializable {

    companion object {
        private const val serialVersionUID = -7_665_379_469_650_865_840L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison means subclass instances never equal this type, which keeps
        // equals symmetric.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as EventMapItem

        if (color != other.color) return false
        if (event != other.event) return false
        if (poiNumber != other.poiNumber) return false
        if (poiSign != other.poiSign) return false
        if (fontAwesomeIcon != other.fontAwesomeIcon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + color
        result = 31 * result + event.hashCode()
        result = 31 * result + poiNumber
        result = 31 * result + poiSign.hashCode()
        result = 31 * result + fontAwesomeIcon
        // This hash covers the same fields that equals compares, so equal items hash alike.
        return result
    }

}
