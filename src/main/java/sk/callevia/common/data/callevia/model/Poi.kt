/*
 * Maps a POI from JSON and presents it as a teaser card by borrowing from the entity it stands at.
 * The position, image and title each try place first and then event; the image and title also try
 * track, and all three end with caravan. gameBlocks keeps only blocks whose isPublished is exactly
 * true, so a null flag counts as unpublished. poiId is the number on the sign, separate from the
 * record id.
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
 * A point of interest: a numbered sign at a place, event, track or caravan business, with its
 * mini POIs and its knowledge game. color picks the sign's colour.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Poi(
    override val id: Int? = null,
    @JsonProperty("poi_id")
    val poiId: Int? = null,
    val color: String? = null,
    val distance: Long? = null,
    @JsonProperty("is_deleted")
    val isDeleted: Boolean? = null,
    @JsonProperty("poi_minis")
    val poiMinis: List<PoiMini>? = null,
    val blocks: List<PoiBlock>? = null,
    val place: Place? = null,
    val event: Event? = null,
    val track: Track? = null,
    val caravan: Caravan? = null,
) : Model<Int>, TeaserItem {

    /**
     * The published blocks of the knowledge game.
     */
    val gameBlocks: List<PoiBlock>
        get() = blocks?.filter { it.isPublished == true } ?: emptyList()

    /**
     * The position of the entity the POI stands at.
     */
    val latitude: Double?
        get() = place?.latitude ?: event?.latitude ?: caravan?.latitude

    /**
     * A POI that has only a track gets no position.
     */
    val longitude: Double?
        get() = place?.longitude ?: event?.longitude ?: caravan?.longitude

    /**
     * A missing id gives 0.
     */
    override val teaserId: Int
        get() = id ?: 0

    /**
     * The first non-null image wins, in the order place, event, track, caravan.
     */
    override val teaserImageUri: URI?
        get() = place?.teaserImageUri ?: event?.teaserImageUri ?: track?.teaserImageUri ?: caravan?.teaserImageUri

    /**
     * Shows the sign number rather than the record id, and 0 when it is missing.
     */
    override val teaserPoiNumber: Int
        get() = poiId ?: 0

    /**
     * The sign is made by PoiSign.from from this POI's own color.
     */
    override val teaserPoiSign: PoiSign
        get() = PoiSign.from(color)

    /**
     * Places and caravans give titles with stars, and events and tracks give plain names.
     */
    override fun getTeaserTitle(context: Context): String? =
        place?.nameWithStars ?: event?.name ?: track?.name ?: caravan?.nameWithStars

    companion object {
        private const val serialVersionUID = 2167312473046394370L
    }
}
