/*
 * Room entity recording that a message was read. message_id is the primary key, so there is at
 * most one row per message, with the time it was read.
 */
package sk.callevia.app.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.Serializable
import java.util.Date

/**
 * Entity containing read message ID and date of reading
 */
@Entity(
    tableName = "message_reading_history",
    primaryKeys = ["message_id"]
)
data class MessageReadingHistory(
    @ColumnInfo(name = "message_id")
    val messageId: Int = 0,
    @ColumnInfo(name = "read_at")
    val readAt: Date = Date()
) : Serializable {

    companion object {
        private const val serialVersionUID = -7921170283130969515L
    }
}
