/*
 * Declares the Room database for search query history, search item history and message reading
 * history at schema version 3, and hands out one shared instance. Room generates the class behind
 * the abstract DAO getters.
 */
package sk.callevia.app.core

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import sk.callevia.app.core.database.MessageReadingHistory
import sk.callevia.app.core.database.MessageReadingHistoryDao
import sk.callevia.app.core.database.Migrations
import sk.callevia.app.core.database.SearchItemHistory
import sk.callevia.app.core.database.SearchItemHistoryDao
import sk.callevia.app.core.database.SearchQueryHistory
import sk.callevia.app.core.database.SearchQueryHistoryDao
import sk.callevia.app.core.database.TimestampConverter

@Database(
    entities = [SearchQueryHistory::class, SearchItemHistory::class, MessageReadingHistory::class],
    version = 3,
    exportSchema = false
)
/**
 * These converters let Room store Date as an INTEGER and EntityType as TEXT.
 */
@TypeConverters(TimestampConverter::class, SearchItemHistory.EntityTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun searchQueryHistoryDao(): SearchQueryHistoryDao

    abstract fun searchItemHistoryDao(): SearchItemHistoryDao

    abstract fun messageReadingHistoryDao(): MessageReadingHistoryDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the first check skips the lock once the instance exists, and
            // the second check inside synchronized stops two racing threads from each building a
            // database.
            return INSTANCE ?: synchronized(AppDatabase::class) {
                // The application context keeps the instance from holding an Activity. The
                // migrations let an existing version 1 or 2 file upgrade in place.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "callevia_database"
                ).addMigrations(*Migrations.MIGRATIONS).build().also { INSTANCE = it }
            }
        }
    }
}
