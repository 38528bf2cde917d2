/*
 * Maps each UI filter to the request object of its list. The locality filters go through the
 * private Locality class, which keeps either a village or a position, never both, and adds RADIUS
 * only when one of them is kept. Empty id sets and blank search text become null.
 */
package sk.callevia.common.ui.filter

import sk.callevia.common.api.callevia.v1.inout.CaravansRequest
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.GoThemeEntityRequest
import sk.callevia.common.api.callevia.v1.inout.PhotostoriesRequest
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.api.callevia.v1.inout.TracksRequest

/**
 * The radius around the village or the position of a filter, as the lists send it.
 */
private const val RADIUS = 50

/**
 * Where a request looks: a positive village id wins over the position, and a position with a 0.0
 * coordinate counts as unknown. Without either nothing is narrowed and no radius is sent.
 */
private class Locality(villageId: Int?, latitude: Double?, longitude: Double?) {
    val villageId: Int?
    val latitude: Double?
    val longitude: Double?
    val radius: Int?

    init {
        // A village counts only when its id is above 0; for example, villageId 0 with a position
        // falls through to the position.
        val hasVillage = villageId != null && villageId > 0
        // Both coordinates must be nonzero; latitude 48.1 with longitude 0.0 drops the position
        // entirely.
        val hasPosition = !hasVillage && latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0
        // Values that don't count become null, so a 0 id or a 0.0 coordinate is never sent.
        this.villageId = villageId.takeIf { hasVillage }
        this.latitude = latitude.takeIf { hasPosition }
        this.longitude = longitude.takeIf { hasPosition }
        // For example, villageId 12 gives radius 50 and null coordinates even when a position was
        // set.
        this.radius = RADIUS.takeIf { hasVillage || hasPosition }
    }
}

/**
 * Empty sets are passed as null, the same as a field left unset.
 */
fun PlacesFilter.toRequest(): PlacesRequest {
    val locality = Locality(villageId, latitude, longitude)
    return PlacesRequest(
        categories = categoryIds.takeIf { it.isNotEmpty() },
        villageId = locality.villageId,
        latitude = locality.latitude,
        longitude = locality.longitude,
        radius = locality.radius,
        tagIds = tagIds.takeIf { it.isNotEmpty() },
    )
}

/**
 * Same mapping as for places, applied to event categories.
 */
fun EventsFilter.toRequest(): EventsRequest {
    val locality = Locality(villageId, latitude, longitude)
    return EventsRequest(
        categoryIds = categoryIds.takeIf { it.isNotEmpty() },
        villageId = locality.villageId,
        latitude = locality.latitude,
        longitude = locality.longitude,
        radius = locality.radius,
        tagIds = tagIds.takeIf { it.isNotEmpty() },
    )
}

/**
 * Tracks have no categories; only the locality and the tags are sent.
 */
fun TracksFilter.toRequest(): TracksRequest {
    val locality = Locality(villageId, latitude, longitude)
    return TracksRequest(
        latitude = locality.latitude,
        longitude = locality.longitude,
        radius = locality.radius,
        tagIds = tagIds.takeIf { it.isNotEmpty() },
        villageId = locality.villageId,
    )
}

/**
 * The 0 and 0.0 defaults of GoThemeFilter come out of Locality as nulls.
 */
fun GoThemeFilter.toRequest(): GoThemeEntityRequest {
    val locality = Locality(villageId, latitude, longitude)
    return GoThemeEntityRequest(
        villageId = locality.villageId,
        latitude = locality.latitude,
        longitude = locality.longitude,
        radius = locality.radius,
    )
}

fun PhotostoriesFilter.toRequest() = PhotostoriesRequest(userId = userId)

/**
 * localityId follows the same Locality rules as villageId. A search of only whitespace becomes
 * null, and the kind flags pass through unchanged, with null meaning not set.
 */
fun CaravansFilter.toRequest(): CaravansRequest {
    val locality = Locality(localityId, latitude, longitude)
    return CaravansRequest(
        search = search.takeIf { it.isNotBlank() },
        villageId = locality.villageId,
        latitude = locality.latitude,
        longitude = locality.longitude,
        radius = locality.radius,
        areaIds = areas.takeIf { it.isNotEmpty() },
        languageIds = languages.takeIf { it.isNotEmpty() },
        isCamping = isCamping,
        isStellplatz = isStellplatz,
        isShop = isShop,
        isRental = isRental,
        isService = isService,
        isParking = isParking,
    )
}
