/*
 * Holds one page of a photostory from JSON. The page's image and text live in the nested Photo,
 * which Photostory reads for its teaser.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * A page of a photostory; intro is the image the page shows, with its description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PhotostoryPhoto(
    override val id: Int? = null,
    val intro: Photo? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 6733215840218316214L
    }
}
