/*
 * Serializable holder of the photostories filter, sent to its filter screen and mapped by
 * toRequest.
 */
package sk.callevia.common.ui.filter

import java.io.Serializable

/**
 * Filter of the photostories list. A userId keeps only the photostories of that author.
 */
data class PhotostoriesFilter(
    val userId: Int? = null,
) : Serializable {

    companion object {
        private const val serialVersionUID = 3076914853405367562L
    }
}
