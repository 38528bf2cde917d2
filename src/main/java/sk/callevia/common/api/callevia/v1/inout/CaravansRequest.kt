/*
 * Unlike ArticlesRequest, the fields are var, so one instance can be adjusted in place before it
 * is handed on. A flag left null sends nothing, so with only isCamping = true and isShop = true,
 * just those two kind parameters reach the query; false is a value and is sent.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Filters of the caravan places list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 * The is* flags pick the kinds of place: camping, stellplatz, shop, rental, service or parking.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CaravansRequest(
    var search: String? = null,
    var sort: String? = null,
    var villageId: Int? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Int? = null,
    var areaIds: Collection<Int>? = null,
    var languageIds: Collection<Int>? = null,
    var isCamping: Boolean? = null,
    var isStellplatz: Boolean? = null,
    var isShop: Boolean? = null,
    var isRental: Boolean? = null,
    var isService: Boolean? = null,
    var isParking: Boolean? = null,
    var excludeIds: Collection<Int>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -498042298297788872L
    }
}
