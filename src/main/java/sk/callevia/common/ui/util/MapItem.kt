/*
 * Base map marker item that the cluster manager places and that can be stored or passed as
 * Serializable. equals and hashCode use latitude, longitude and title, so two items at one spot
 * with the same title count as equal. Items of different classes are never equal.
 */
package sk.callevia.common.ui.util

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import java.io.Serializable

/**
 * A marker of the cluster manager. The position is built from the coordinates on each read, so
 * the item stays serializable (LatLng is not).
 */
open class MapItem(
    val latitude: Double,
    val longitude: Double,
    private val title: String,
) : ClusterItem, Serializable {

    companion object {
        /**
         * Fixed, so serialized items stay readable while the class changes only in compatible
         * ways.
         */
        private const val serialVersionUID = -2_318_807_514_412_961_977L
    }

    override fun getPosition(): LatLng = LatLng(latitude, longitude)

    override fun getTitle(): String = title

    override fun getSnippet(): String? = null

    /**
     * Null leaves the stacking order to the library.
     */
    override fun getZIndex(): Float? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MapItem

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }
}
