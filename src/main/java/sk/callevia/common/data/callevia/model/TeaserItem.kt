/*
 * Lets different entities share one teaser card: each supplies an id for the detail screen, an
 * image, a POI marking and a title, while the two subtitle lines default to null.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import java.io.Serializable
import java.net.URI
import sk.callevia.common.ui.util.PoiSign

/**
 * An entity shown as a teaser card that opens its detail.
 */
interface TeaserItem : Serializable {

    /**
     * The id the detail screen loads; 0 when the entity has none.
     */
    val teaserId: Int

    /**
     * The image of the card, or null to show the fallback.
     */
    val teaserImageUri: URI?

    /**
     * The number of the entity's POI, or 0 when it has none.
     */
    val teaserPoiNumber: Int

    val teaserPoiSign: PoiSign

    /**
     * The only text without a default, so every item must implement it, though it may still return
     * null.
     */
    fun getTeaserTitle(context: Context): String?

    /**
     * The first line under the title, such as an event's dates; null when the entity gives none.
     */
    fun getTeaserSubtitleStart1(context: Context): String? = null

    /**
     * The second line under the title, such as the village; null when the entity gives none.
     */
    fun getTeaserSubtitleStart2(context: Context): String? = null
}
