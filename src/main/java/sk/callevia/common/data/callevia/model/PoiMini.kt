/*
 * Maps a mini POI from JSON and presents it as a teaser card with its own name and image. It
 * carries coordinates and lists of website and video links but no sign of its own, so the card
 * shows number 0 and the sign made from no colour.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.net.URI
import sk.callevia.common.data.Model
import sk.callevia.common.ui.util.PoiSign
import sk.callevia.common.ui.util.from

/**
 * A small point inside a POI, found by scanning its code near its position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiMini(
    override val id: Int? = null,
    @JsonProperty("poi_id")
    val poiId: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val photo: String? = null,
    val photos: List<TypedPhoto>? = null,
    val websites: List<PoiMiniUrl>? = null,
    val videos: List<PoiMiniUrl>? = null,
) : Model<Int>, TeaserItem {

    /**
     * A missing id gives 0.
     */
    override val teaserId: Int
        get() = id ?: 0

    /**
     * Built by teaserUri from photo and photos, as for places and events.
     */
    override val teaserImageUri: URI?
        get() = teaserUri(photo, photos)

    /**
     * A mini POI has no sign number of its own; poiId is the id of its POI.
     */
    override val teaserPoiNumber: Int
        get() = 0

    override val teaserPoiSign: PoiSign
        get() = PoiSign.from(null)

    override fun getTeaserTitle(context: Context): String? = name

    companion object {
        private const val serialVersionUID = -5306373914446014624L
    }
}
