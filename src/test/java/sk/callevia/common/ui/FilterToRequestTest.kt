/*
 * Checks toRequest for each filter type: an empty filter gives an empty request, and fields that
 * are set carry over, some under the request's own names. withVillage is expected to add the
 * village id with a radius of 50. Coordinates without a village narrow by position with the same
 * radius. For caravans, a blank search is expected to be dropped.
 */
package sk.callevia.common.ui

import org.junit.Assert.assertEquals
import org.junit.Test
import sk.callevia.common.api.callevia.v1.inout.CaravansRequest
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.GoThemeEntityRequest
import sk.callevia.common.api.callevia.v1.inout.PhotostoriesRequest
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.api.callevia.v1.inout.TracksRequest
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.filter.GoThemeFilter
import sk.callevia.common.ui.filter.PhotostoriesFilter
import sk.callevia.common.ui.filter.PlacesFilter
import sk.callevia.common.ui.filter.TracksFilter
import sk.callevia.common.ui.filter.toRequest

class FilterToRequestTest {

    /**
     * With a village, the request is expected to carry only its id and not these coordinates; the
     * position case reuses the same numbers without the village.
     */
    private val village = Village(id = 7, name = "Bojnice", latitude = 48.78, longitude = 18.58)

    @Test
    fun placesFilter() {
        assertEquals(PlacesRequest(), PlacesFilter().toRequest())
        assertEquals(
            PlacesRequest(categories = setOf(4), villageId = 7, radius = 50, tagIds = setOf(9)),
            PlacesFilter(categoryIds = setOf(4)).withVillage(village).withTagIds(setOf(9)).toRequest()
        )
        // A position without a village narrows by the position
        assertEquals(
            PlacesRequest(latitude = 48.78, longitude = 18.58, radius = 50),
            PlacesFilter(latitude = 48.78, longitude = 18.58).toRequest()
        )
    }

    @Test
    fun eventsFilter() {
        assertEquals(EventsRequest(), EventsFilter().toRequest())
        assertEquals(
            EventsRequest(categoryIds = setOf(4), villageId = 7, radius = 50, tagIds = setOf(9)),
            EventsFilter(categoryIds = setOf(4)).withVillage(village).withTagIds(setOf(9)).toRequest()
        )
    }

    @Test
    fun tracksFilter() {
        assertEquals(TracksRequest(), TracksFilter().toRequest())
        assertEquals(
            TracksRequest(radius = 50, tagIds = setOf(9), villageId = 7),
            TracksFilter().withVillage(village).withTagIds(setOf(9)).toRequest()
        )
    }

    @Test
    fun goThemeFilter() {
        assertEquals(GoThemeEntityRequest(), GoThemeFilter().toRequest())
        assertEquals(GoThemeEntityRequest(villageId = 7, radius = 50), GoThemeFilter().withVillage(village).toRequest())
        // The whole country again, as GenericFragment stores it
        assertEquals(GoThemeEntityRequest(), GoThemeFilter(0, null, 0.0, 0.0).toRequest())
    }

    @Test
    fun photostoriesFilter() {
        assertEquals(PhotostoriesRequest(), PhotostoriesFilter().toRequest())
        assertEquals(PhotostoriesRequest(userId = 3), PhotostoriesFilter(userId = 3).toRequest())
    }

    @Test
    fun caravansFilter() {
        // A search of a single space is expected to count as no search.
        assertEquals(CaravansRequest(), CaravansFilter(search = " ").toRequest())
        // languages and areas are expected to become languageIds and areaIds, and the camping and
        // stellplatz flags carry over.
        assertEquals(
            CaravansRequest(
                search = "lake",
                villageId = 7,
                radius = 50,
                areaIds = setOf(2),
                languageIds = setOf(5),
                isCamping = true,
                isStellplatz = true,
            ),
            CaravansFilter(isCamping = true, isStellplatz = true, search = "lake", languages = setOf(5), areas = setOf(2))
                .withVillage(village)
                .toRequest()
        )
    }
}
