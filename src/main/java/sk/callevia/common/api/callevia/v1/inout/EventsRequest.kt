/*
 * All fields are var and default to null, so a caller can start from EventsRequest() and set only
 * the filters in use. For example, EventsRequest(villageId = 3, hasPoi = true) sends two
 * parameters and leaves every other filter off, while hasPoi = false would still be sent as a
 * value.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable
import java.util.Date

/**
 * Filters of the events list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 * tags are tag names, such as "callevia", while tagIds are tag ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EventsRequest(
    var search: String? = null,
    var sort: String? = null,
    var categoryIds: Collection<Int>? = null,
    var areaIds: Collection<Int>? = null,
    var villageId: Int? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Int? = null,
    var dateFrom: Date? = null,
    var dateTo: Date? = null,
    var durationType: String? = null,
    var tags: Collection<String>? = null,
    var tagIds: Collection<Int>? = null,
    var companyIds: Collection<Int>? = null,
    var excludeIds: Collection<Int>? = null,
    var hasPoi: Boolean? = null,
    var promotions: Collection<String>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -4364530697797609004L
    }
}
