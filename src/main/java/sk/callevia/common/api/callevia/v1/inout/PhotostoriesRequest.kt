/*
 * Both filters are mutable and start null, so a caller can build an empty request and then set
 * only host, only userId, or both.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Filters of the photostories list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 * host names the portal the photostories belong to; userId keeps those of one author.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PhotostoriesRequest(
    var host: String? = null,
    var userId: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 6924880179642974209L
    }
}
