/*
 * Checks DateUtils' parsing and formatting: a year-month-day date, a time of day with or without
 * seconds, and a query date with or without its time part. The zone-dependent cases either pass
 * the zone explicitly or set the default zone to Europe/Bratislava, and the @After hook restores
 * the previous default.
 */
package sk.callevia.common.util

import java.text.ParseException
import java.util.Calendar
import java.util.TimeZone

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DateUtilsTest {
    private val defaultTimeZone = TimeZone.getDefault()
    private val bratislava = TimeZone.getTimeZone("Europe/Bratislava")

    @After
    fun restoreTimeZone() = TimeZone.setDefault(defaultTimeZone)

    @Test
    fun parsesSeasonDateAsThatDay() {
        TimeZone.setDefault(bratislava)
        // parse takes no zone, so the default zone set above decides which calendar day the result
        // falls on.
        val calendar = Calendar.getInstance().apply { time = DateUtils.parse("2024-05-01") }

        assertEquals(2024, calendar.get(Calendar.YEAR))
        assertEquals(Calendar.MAY, calendar.get(Calendar.MONTH))
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    @Test(expected = ParseException::class)
    fun rejectsSeasonDateInOtherForm() {
        // A day-month-year form with dots is expected to be rejected with ParseException.
        DateUtils.parse("1. 5. 2024")
    }

    @Test
    fun parsesArrivalTimeWithOrWithoutSeconds() {
        for (text in listOf("14:30", "14:30:00")) {
            // The calendar uses the same zone as parseTime, so the hour and minute read back
            // without any shift.
            val calendar = Calendar.getInstance(bratislava).apply {
                time = DateUtils.parseTime(text, bratislava)!!
            }
            assertEquals(14, calendar.get(Calendar.HOUR_OF_DAY))
            assertEquals(30, calendar.get(Calendar.MINUTE))
        }
        // A null input is expected to give null rather than throw.
        assertNull(DateUtils.parseTime(null, bratislava))
    }

    @Test
    fun formatsQueryDateWithAndWithoutTime() {
        val date = Calendar.getInstance(bratislava).apply { set(2024, Calendar.DECEMBER, 31, 9, 5, 7) }.time

        // true adds the time, zero-padded: 9:05:07 becomes 09:05:07.
        assertEquals("2024-12-31 09:05:07", DateUtils.format(date, true, bratislava))
        assertEquals("2024-12-31", DateUtils.format(date, false, bratislava))
    }
}
