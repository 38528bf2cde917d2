/*
 * Room DAO to mark messages as read, check whether one was read, and clear every record.
 */
package sk.callevia.app.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MessageReadingHistoryDao {
    /**
     * The default ABORT conflict strategy makes a second insert of the same message id fail with a
     * constraint exception.
     */
    @Insert
    suspend fun insert(item: MessageReadingHistory)

    @Query("SELECT EXISTS(SELECT 1 FROM message_reading_history WHERE message_id = :messageId)")
    suspend fun existsByMessageId(messageId: Int): Boolean

    @Query("DELETE FROM message_reading_history")
    suspend fun deleteAll()
}
