/*
 * Room entity for a search query the user typed, stored with its creation time. An id of 0 lets
 * Room assign the next autoincrement id on insert.
 */
package sk.callevia.app.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity(tableName = "search_query_history")
data class SearchQueryHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val text: String = "",
    @ColumnInfo(name = "created_at")
    val createdAt: Date = Date()
) : Serializable {

    companion object {
        private const val serialVersionUID = -4361870739520959768L
    }
}
