/*
 * Checks the Room search-history DAOs of the app database: inserting queries and tapped items,
 * reading them newest first, limiting a read, and clearing them. It also builds a version-2
 * database file by hand with one row in each history table, opens it through Room with
 * Migrations.MIGRATIONS, and checks that the old rows survive and that new rows can still be
 * added.
 */
package sk.callevia.app

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.callevia.app.core.AppDatabase
import sk.callevia.app.core.database.Migrations
import sk.callevia.app.core.database.SearchItemHistory
import sk.callevia.app.core.database.SearchQueryHistory
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SearchHistoryStorageTest {
    @Test
    fun queriesAndItemsAreStoredReadNewestFirstAndCleared() = runBlocking {
        // The database is a shared instance, so both tables are emptied first to keep rows from
        // other tests out of the assertions.
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        val queries = db.searchQueryHistoryDao()
        val items = db.searchItemHistoryDao()
        queries.deleteAll()
        items.deleteAll()
        // createdAt of 1000 ms and 2000 ms makes "lake" the newer row, so it comes first in all()
        // and is returned by last().
        queries.insert(SearchQueryHistory(text = "castle", createdAt = Date(1000)))
        queries.insert(SearchQueryHistory(text = "lake", createdAt = Date(2000)))
        assertEquals(listOf("lake", "castle"), queries.all().map { it.text })
        assertEquals("lake", queries.last()!!.text)
        // all(1) limits the read to one row.
        assertEquals(1, queries.all(1).size)

        items.insert(SearchItemHistory(entityId = 42, entityType = SearchItemHistory.EntityType.PLACE, createdAt = Date(3000)))
        assertEquals(SearchItemHistory.EntityType.PLACE, items.last()!!.entityType)

        queries.deleteAll()
        items.deleteAll()
        // last() returns null once a table is empty.
        assertNull(queries.last())
        assertNull(items.last())
    }

    @Test
    fun versionTwoHistoryIsKeptAndTakesNewRowsAfterTheMigration() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // The file is written at version 2 with a schema and one row per table, and `use` closes
        // it before Room opens it, so Room has to run the migrations starting from version 2.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v2.db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `search_query_history` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE `search_item_history` (`id` INTEGER NOT NULL, `entity_id` INTEGER NOT NULL, `entity_type` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE `message_reading_history` (`message_id` INTEGER NOT NULL, `read_at` INTEGER NOT NULL, PRIMARY KEY(`message_id`))")
            it.execSQL("INSERT INTO search_query_history VALUES (0, 'castle', 1000)")
            it.execSQL("INSERT INTO search_item_history VALUES (0, 42, 'place', 1000)")
            it.version = 2
        }
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "v2.db").addMigrations(*Migrations.MIGRATIONS).build()
        // New rows are inserted without a createdAt, and the assertions below expect them to sort
        // ahead of the old rows stamped at 1000 ms.
        db.searchQueryHistoryDao().insert(SearchQueryHistory(text = "lake"))
        db.searchItemHistoryDao().insert(SearchItemHistory(entityId = 7, entityType = SearchItemHistory.EntityType.EVENT))
        assertEquals(listOf("lake", "castle"), db.searchQueryHistoryDao().all().map { it.text })
        // Item ids come back newest first, the new 7 before the migrated 42.
        assertEquals(listOf(7, 42), db.searchItemHistoryDao().all().map { it.entityId })
        db.close()
    }
}
