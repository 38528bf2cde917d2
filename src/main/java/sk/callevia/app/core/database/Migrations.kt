package sk.callevia.app.core.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migrations {
    /**
     * The columns must match MessageReadingHistory exactly, or Room's schema check fails after
     * migrating.
     */
    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                """
                    CREATE TABLE message_reading_history (
                        message_id INTEGER NOT NULL PRIMARY KEY,
                        read_at INTEGER NOT NULL
                    )
                """
            )
        }
    }

    /**
     * Every new migration must be added here, because AppDatabase registers this whole array.
     */
    val MIGRATIONS: Array<Migration> = arrayOf(MIGRATION_1_2)
}
