/*
 * The user whose points are listed is required and fixed at construction, while sort can still be
 * set or cleared afterwards.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Filters of the points (tips) list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PointsRequest(
    val userId: Int,
    var sort: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -4585266174454598336L
    }
}
