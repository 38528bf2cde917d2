/*
 * Room DAO for search item history. Every read returns rows newest first by created_at.
 */
package sk.callevia.app.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SearchItemHistoryDao {
    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM search_item_history ORDER BY created_at DESC LIMIT 1")
    suspend fun last(): SearchItemHistory?

    @Query("SELECT * FROM search_item_history ORDER BY created_at DESC")
    suspend fun all(): List<SearchItemHistory>

    /**
     * For example, a limit of 5 returns the five newest rows, or fewer if the table holds fewer.
     */
    @Query("SELECT * FROM search_item_history ORDER BY created_at DESC LIMIT :limit")
    suspend fun all(limit: Int): List<SearchItemHistory>

    @Insert
    suspend fun insert(item: SearchItemHistory)

    @Query("DELETE FROM search_item_history")
    suspend fun deleteAll()
}
