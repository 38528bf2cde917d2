/*
 * Holds one image size from JSON and builds its URIs: uri comes from path through staticUri, and
 * the original comes through staticImageUri under the folder the caller names. Photostory reads
 * its teaser image from a page's Photo through uri.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.net.URI
import sk.callevia.common.data.Model

/**
 * One size of an image. The path points at this size; the full-resolution original lies under the
 * entity's folder of the static images, by file name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Photo(
    override val id: Int? = null,
    @JsonProperty("file_name")
    val fileName: String? = null,
    val path: String? = null,
    val description: String? = null,
) : Model<Int> {

    /**
     * The URI of this size, or null without a path.
     */
    val uri: URI?
        get() = path?.let { staticUri(it) }

    /**
     * The original image, for example entityPath "ratings" gives .../images/ratings/<file name>.
     * Null without a file name.
     */
    fun getFullResUri(entityPath: String): URI? = fileName?.let { staticImageUri("$entityPath/$it") }

    companion object {
        private const val serialVersionUID = -1480306611453580251L
    }
}
