/*
 * Room converters that store a Date as epoch milliseconds and turn it back; null passes through
 * unchanged.
 */
package sk.callevia.app.core.database

import androidx.room.TypeConverter
import java.util.Date

object TimestampConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(value) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
