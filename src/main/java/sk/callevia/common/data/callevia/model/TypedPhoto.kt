/*
 * Holds the teaser and gallery sizes of one photo and adds helpers that pick URIs from photo
 * lists. Gallery URIs feed slideshows, full-resolution URIs come from the gallery size under an
 * entity folder, and teaserUri prefers an explicit photo path: photo "img/a.jpg" is resolved
 * against the static host even when photos is not empty.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.net.URI

/**
 * A photo of an entity in the sizes the server made of it: the small teaser and the gallery image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TypedPhoto(
    val teaser: Photo? = null,
    val gallery: Photo? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 4380551958263418390L
    }
}

/**
 * Gallery images for a slideshow; photos without a gallery URI are skipped.
 */
fun List<TypedPhoto>.getGalleryUris(): List<URI> = mapNotNull { it.gallery?.uri }

/**
 * Full-resolution originals under the entity's image folder, for example "places".
 */
internal fun List<TypedPhoto>?.fullResUris(entityPath: String): List<URI> =
    this?.mapNotNull { it.gallery?.getFullResUri(entityPath) } ?: emptyList()

/**
 * The teaser image of an entity: its own photo path, else the teaser size of its first photo.
 */
internal fun teaserUri(photo: String?, photos: List<TypedPhoto>?): URI? =
    photo?.let { staticUri(it) } ?: photos?.firstOrNull()?.teaser?.uri
