/*
 * Room DAO for search query history. Rows come back newest first by created_at.
 */
package sk.callevia.app.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SearchQueryHistoryDao {
    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM search_query_history ORDER BY created_at DESC LIMIT 1")
    suspend fun last(): SearchQueryHistory?

    @Query("SELECT * FROM search_query_history ORDER BY created_at DESC")
    suspend fun all(): List<SearchQueryHistory>

    @Query("SELECT * FROM search_query_history ORDER BY created_at DESC LIMIT :limit")
    suspend fun all(limit: Int): List<SearchQueryHistory>

    /**
     * Text is not unique, so repeating a query adds another row.
     */
    @Insert
    suspend fun insert(history: SearchQueryHistory)

    @Query("DELETE FROM search_query_history")
    suspend fun deleteAll()
}
