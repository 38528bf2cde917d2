/*
 * A serializable map marker that ties a position and title, passed to MapItem, to a Caravan and
 * its display data. Equality and hashing first defer to MapItem, then fold in all seven properties
 * declared here.
 */
package sk.callevia.common.ui.util

import java.io.Serializable

import sk.callevia.common.data.callevia.model.Caravan

open class CaravanMapItem(
        latitude: Double,
        longitude: Double,
        title: String,
        val color: Int,
        val caravan: Caravan,
        val poiNumber: Int = 0,
        val poiSign: PoiSign = PoiSign.ORANGE,
        val fontAwesomeIcon: Int = 0,
        val icon: Int = 0,
        val text: String? = null) : MapItem(latitude, longitude, title), Serializable {

    companion object {
        /**
         * A fixed ID stops Java serialization from deriving one from the class shape, which would
         * change with most edits.
         */
        private const val serialVersionUID = 4_087_222_176_381_902_182L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance never equals a plain CaravanMapItem,
        // which keeps equals symmetric for this open class.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CaravanMapItem

        if (color != other.color) return false
        if (caravan != other.caravan) return false
        if (poiNumber != other.poiNumber) return false
        if (poiSign != other.poiSign) return false
        if (fontAwesomeIcon != other.fontAwesomeIcon) return false
        if (icon != other.icon) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + color
        result = 31 * result + caravan.hashCode()
        result = 31 * result + poiNumber
        result = 31 * result + poiSign.hashCode()
        result = 31 * result + fontAwesomeIcon
        result = 31 * result + icon
        // A null text adds 0, matching the null-tolerant comparison in equals.
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }

}
