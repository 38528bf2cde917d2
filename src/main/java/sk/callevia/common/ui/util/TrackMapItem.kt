/*
 * A map marker for one end of a track, carrying the track, a colour and an icon resource on top of
 * MapItem's position and title. Items are equal only for the exact same class, with MapItem's
 * equals true and colour, track and icon matching; hashCode mixes in those same fields.
 */
package sk.callevia.common.ui.util

import java.io.Serializable

import sk.callevia.common.data.callevia.model.Track

/**
 * The start or the end flag of a track.
 */
open class TrackMapItem(
        latitude: Double,
        longitude: Double,
        title: String,
        val color: Int,
        val track: Track,
        val fontAwesomeIcon: Int
) : MapItem(latitude, longitude, title), Serializable {

    companion object {
        /**
         * Kept fixed because Java serialization rejects stored instances whose class id differs.
         */
        private const val serialVersionUID = 6_150_384_277_106_948_113L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using 'is' keeps a subclass instance from ever equalling
        // a plain TrackMapItem, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as TrackMapItem

        if (color != other.color) return false
        if (track != other.track) return false
        if (fontAwesomeIcon != other.fontAwesomeIcon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + color
        result = 31 * result + track.hashCode()
        result = 31 * result + fontAwesomeIcon
        return result
    }
}
