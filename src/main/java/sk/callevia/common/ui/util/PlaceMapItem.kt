/*
 * A map marker for a place: besides the position and title handed to MapItem it carries the place,
 * a colour, a POI number, a sign colour and an icon string resource. Two items are equal only when
 * they are of the exact same class, MapItem's own equals agrees and all five extra fields match.
 */
package sk.callevia.common.ui.util

import java.io.Serializable

import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Place

open class PlaceMapItem(
        latitude: Double,
        longitude: Double,
        title: String,
        val color: Int,
        val place: Place,
        val poiNumber: Int = 0,
        val poiSign: PoiSign = PoiSign.ORANGE,
        val fontAwesomeIcon: Int = R.string.fas_fa_dot_circle
) : MapItem(latitude, longitude, title), Serializable {

    companion object {
        /**
         * Kept fixed because Java serialization rejects stored instances whose class id differs;
         * changing it makes every stored instance unreadable.
         */
        private const val serialVersionUID = 2_947_163_025_881_374_519L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as PlaceMapItem

        if (color != other.color) return false
        if (place != other.place) return false
        if (poiNumber != other.poiNumber) return false
        if (poiSign != other.poiSign) return false
        if (fontAwesomeIcon != other.fontAwesomeIcon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Mixes in exactly the fields equals compares, so equal items hash alike; a field added to
        // equals must be added here too.
        result = 31 * result + color
        result = 31 * result + place.hashCode()
        result = 31 * result + poiNumber
        result = 31 * result + poiSign.hashCode()
        result = 31 * result + fontAwesomeIcon
        return result
    }
}
