/*
 * A mutable set of POI filters, all null by default. itemsPerPage travels with the filters, so the
 * page size is part of this request. The two Boolean flags use null for no filter, which differs
 * from false.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Filters of the POIs list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 * hasPoiMini keeps POIs with mini-POIs and hasPoiGame those with a knowledge game.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PoisRequest(
    var search: String? = null,
    var areaIds: Collection<Int>? = null,
    var hasPoiMini: Boolean? = null,
    var hasPoiGame: Boolean? = null,
    var itemsPerPage: Int? = null,
    var sort: String? = null,
    var villageId: Int? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 3637510417506768334L
    }
}
