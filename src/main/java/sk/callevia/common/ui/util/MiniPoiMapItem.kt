/*
 * Map item for a mini POI that adds a color int, the source PoiMini and a Font Awesome icon
 * resource to the MapItem coordinates and title. It supports value equality over all of these
 * fields and Java serialization.
 */
package sk.callevia.common.ui.util

import java.io.Serializable

import androidx.annotation.ColorInt
import androidx.annotation.StringRes

import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.PoiMini

open class MiniPoiMapItem(
    latitude: Double,
    longitude: Double,
    title: String,
    @ColorInt val color: Int,
    val miniPoi: PoiMini,
    @StringRes val fontAwesomeIcon: Int = R.string.fas_fa_dot_circle,
) : MapItem (
    latitude = latitude,
    longitude = longitude,
    title = title,
), Serializable {
    companion object {
        /**
         * A fixed value lets serialized items stay compatible across builds as long as the fields
         * keep their shape.
         */
        private const val serialVersionUID = 4088457619926540493L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a MiniPoiMapItem.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as MiniPoiMapItem

        if (color != other.color) return false
        if (miniPoi != other.miniPoi) return false
        if (fontAwesomeIcon != other.fontAwesomeIcon) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, so equal items always produce equal hashes.
        var result = super.hashCode()
        result = 31 * result + color
        result = 31 * result + miniPoi.hashCode()
        result = 31 * result + fontAwesomeIcon
        return result
    }

}
