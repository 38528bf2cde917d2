/*
 * Checks that QueryParameters turns each value into request text, drops entries whose value is
 * null, and serialises a nested property selection into one brace string. The default time zone is
 * set to Europe/Bratislava so the date's wall-clock text is predictable, and the @After hook puts
 * the previous zone back.
 */
package sk.callevia.common.api.callevia.v1.inout

import java.util.Calendar
import java.util.TimeZone

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class QueryParametersTest {
    /**
     * Read when the test instance is built, before the test changes the zone, so restoreTimeZone
     * can put it back.
     */
    private val defaultTimeZone = TimeZone.getDefault()

    @After
    fun restoreTimeZone() = TimeZone.setDefault(defaultTimeZone)

    @Test
    fun encodesValuesAndNestedPropertiesAndDropsNulls() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Bratislava"))
        // The expected text below must match the date in this default zone, because the date is
        // built in the default zone.
        val dateAt = Calendar.getInstance().apply { set(2024, Calendar.MAY, 1, 14, 30, 5) }.time
        val userId: Int? = null

        // Nested maps render as name{children}, joined by commas at each level: village to [id,
        // district to [name]] gives village{id,district{name}}.
        val parameters = QueryParameters(
            "user_id" to userId,
            "date_at" to dateAt,
            "is_deleted" to false,
            "records_per_page" to 300
        ).setProperties(
            "id",
            mapOf("village" to listOf("id", mapOf("district" to listOf("name")))),
            mapOf("photos" to listOf("*"))
        ).setIfNotNull(
            "search" to null,
            "latitude" to 48.1486
        )
        // Added through the index operator after construction, and expected to be stored as text
        // like the other values.
        parameters["page"] = 2

        assertEquals(
            mapOf(
                "date_at" to "2024-05-01 14:30:05",
                "is_deleted" to "false",
                "records_per_page" to "300",
                "properties" to "id,village{id,district{name}},photos{*}",
                "latitude" to "48.1486",
                "page" to "2"
            ),
            parameters
        )
        assertFalse(parameters.containsKey("user_id"))
        assertFalse(parameters.containsKey("search"))
    }
}
