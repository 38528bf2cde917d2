/*
 * A mutable set of place filters, all null by default, so an empty request applies no filter.
 * Single values such as villageId and radius sit beside id collections such as areaIds, tagIds and
 * excludeIds. hasPoi works as a three-way switch in which null means no filter.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Filters of the places list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 * categories are category ids; distance is the largest distance from the track, in metres.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PlacesRequest(
    var search: String? = null,
    var sort: String? = null,
    var categories: Collection<Int>? = null,
    var areaIds: Collection<Int>? = null,
    var villageId: Int? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Int? = null,
    var distance: Int? = null,
    var tagIds: Collection<Int>? = null,
    var excludeIds: Collection<Int>? = null,
    var hasPoi: Boolean? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -6888385621224456326L
    }
}
