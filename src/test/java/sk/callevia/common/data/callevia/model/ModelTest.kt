/*
 * Checks three parts of the data model: how Resource.Error classifies HTTP failures, how a list of
 * GoTheme is filtered by its validity window and ordered, and how the app's
 * JacksonConverterFactory reads a Place from server JSON. The status checks are used both as calls
 * and as properties, and the tests use both forms. The JSON test goes through a Retrofit
 * response-body converter, so it also covers snake_case field names, nested objects and an unknown
 * key that must not fail the read.
 */
package sk.callevia.common.data.callevia.model

import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import sk.callevia.common.api.JacksonConverterFactory
import sk.callevia.common.data.callevia.model.enums.Transport
import java.util.Date
import java.util.concurrent.CancellationException

class ModelTest {

    /**
     * Wraps a Retrofit HttpException with the given status and an empty body, so only the status
     * code tells the cases apart.
     */
    private fun httpError(code: Int): Resource<Place> =
        Resource.Error.from(HttpException(Response.error<Any>(code, "".toResponseBody())))

    @Test
    fun errorChecksFollowTheHttpStatus() {
        assertTrue(httpError(404).isNotFound())
        assertTrue(httpError(403).isForbidden)
        assertTrue(httpError(401).isUnauthorized)
        assertFalse(httpError(404).isForbidden())
        // A cancellation carries no HTTP status, so it is expected not to count as not found.
        assertFalse(Resource.Error.from<Place>(CancellationException()).isNotFound)
        assertFalse(Resource.Success(Place(id = 1)).isConflict)
    }

    @Test
    fun validAndSortedDropsThemesOutOfTheirTimeAndOrdersTheRest() {
        // One day in milliseconds, used to set validity bounds a day before or after now.
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        val themes = listOf(
            GoTheme(id = 1, sortOrder = 3),
            GoTheme(id = 2, sortOrder = 1, validTo = Date(now - day)),
            GoTheme(id = 3),
            GoTheme(id = 4, sortOrder = 2, validFrom = Date(now - day), validTo = Date(now + day)),
            GoTheme(id = 5, sortOrder = 0, validFrom = Date(now + day)),
        )
        // Theme 2 ended yesterday and theme 5 starts tomorrow, so both are dropped; theme 4 (order
        // 2) comes before theme 1 (order 3), and theme 3, which has no sortOrder, comes last.
        assertEquals(listOf(4, 1, 3), themes.validAndSorted().map { it.id })
    }

    @Test
    fun placeIsReadFromTheServerJson() {
        val json = """
            {"id": 7, "name": "Hrad", "stars": 3, "latitude": 49.1, "longitude": 18.7, "votes": 12,
             "rating": 4.5, "distance": 1200, "postal_code": "013 06", "transport": [1, 2],
             "village": {"id": 2, "name": "Terchová", "district": {"name": "Žilina", "region": {"name": "Žilinský"}}},
             "opening_hours": [{"day_from": 1, "day_to": 5, "hour1_from": "09:00", "hour1_to": "17:00", "is_nonstop": false}],
             "pois": [{"poi_id": 11, "color": "red", "is_deleted": true}, {"poi_id": 12, "color": "blue", "is_deleted": false}],
             "has_external_online_reservation": true, "unknown_field": "ignored"}
        """.trimIndent()
        // The base URL only satisfies the builder; no request is made.
        val retrofit = Retrofit.Builder().baseUrl("http://localhost/").build()
        val converter = JacksonConverterFactory().responseBodyConverter(Place::class.java, arrayOf(), retrofit)!!
        val place = converter.convert(json.toResponseBody()) as Place

        // One star per point of stars is expected: 3 gives "Hrad ***".
        assertEquals("Hrad ***", place.nameWithStars)
        assertEquals(1200L, place.distance)
        assertEquals("013 06", place.postalCode)
        // Transport codes 1 and 2 are expected to become BICYCLE and CAR, in the order given.
        assertEquals(listOf(Transport.BICYCLE, Transport.CAR), place.transport)
        assertEquals("Žilinský", place.village?.region?.name)
        assertEquals("17:00", place.openingHours?.single()?.hour1To)
        // poiId and poi are expected to come from the pois entry that is not deleted (12, blue),
        // not from the first entry.
        assertEquals(12, place.poiId)
        assertEquals("blue", place.poi?.color)
        assertTrue(place.hasExternalOnlineReservation)
    }
}
