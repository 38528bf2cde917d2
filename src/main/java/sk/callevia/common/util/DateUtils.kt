/*
 * Parses and formats dates through a fresh SimpleDateFormat for each call, set to the US locale,
 * the given time zone and strict parsing.
 */
package sk.callevia.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The date and time forms the API uses: dates as 2024-05-01, times of day as 14:30 (seconds, when
 * sent, are ignored) and date-times as 2024-05-01 14:30:00. A new formatter is made for each call,
 * because SimpleDateFormat is not thread safe.
 */
object DateUtils {
    private const val DATE_PATTERN = "yyyy-MM-dd"
    /**
     * Parsing only reads as much text as the pattern needs, so the seconds of 14:30:00 are left
     * unread rather than rejected.
     */
    private const val TIME_PATTERN = "HH:mm"
    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Reads a date such as 2024-05-01 as midnight of that day in the default time zone.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parse(date: String): Date = formatter(DATE_PATTERN, TimeZone.getDefault()).parse(date)!!

    /**
     * Reads a time of day such as 14:30 or 14:30:00 as that time on 1 January 1970 in timeZone.
     * A null text gives null.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseTime(time: String?, timeZone: TimeZone): Date? =
        time?.let { formatter(TIME_PATTERN, timeZone).parse(it) }

    /**
     * Writes date in timeZone, as 2024-05-01 14:30:00 with the time or as 2024-05-01 without it.
     */
    @JvmStatic
    fun format(date: Date, withTime: Boolean, timeZone: TimeZone): String =
        formatter(if (withTime) DATE_TIME_PATTERN else DATE_PATTERN, timeZone).format(date)

    /**
     * The US locale keeps digits and separators fixed whatever the device language. Strict mode
     * rejects out-of-range fields, for example month 13, instead of rolling them into the next
     * year.
     */
    private fun formatter(pattern: String, timeZone: TimeZone) =
        SimpleDateFormat(pattern, Locale.US).apply {
            this.timeZone = timeZone
            isLenient = false
        }
}
