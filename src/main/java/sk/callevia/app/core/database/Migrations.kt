/*
 * Holds the Room migrations, which upgrade the schema one step at a time from version 1 to 3;
 * AppDatabase registers MIGRATIONS. Step 1→2 adds the message reading table, and step 2→3 rebuilds
 * both search tables.
 */
package sk.callevia.app.core.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migrations {
    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // These columns must match the MessageReadingHistory entity, or Room's schema check
            // after the migration fails.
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
     * The search history tables get database-assigned ids (AUTOINCREMENT); their columns and rows
     * stay.
     */
    private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite's ALTER TABLE cannot change a primary key, so each table is rebuilt: rename
            // the old one, create the new one, copy the rows, drop the old one.
            mapOf(
                "search_query_history" to "`text` TEXT NOT NULL",
                "search_item_history" to "`entity_id` INTEGER NOT NULL, `entity_type` TEXT NOT NULL"
            ).forEach { (table, columns) ->
                database.execSQL("ALTER TABLE `$table` RENAME TO `${table}_old`")
                database.execSQL(
                    "CREATE TABLE `$table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "$columns, `created_at` INTEGER NOT NULL)"
                )
                // SELECT * copies by column position, so the old table must hold id, the data
                // columns and created_at in this order.
                database.execSQL("INSERT INTO `$table` SELECT * FROM `${table}_old`")
                database.execSQL("DROP TABLE `${table}_old`")
            }
        }
    }

    val MIGRATIONS: Array<Migration> = arrayOf(MIGRATION_1_2, MIGRATION_2_3)
}
