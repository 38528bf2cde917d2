package sk.callevia.app.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import java.io.Serializable
import java.util.Date

@Entity(tableName = "search_item_history")
data class SearchItemHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "entity_id")
    val entityId: Int = 0,
    @ColumnInfo(name = "entity_type")
    val entityType: EntityType = EntityType.NONE,
    @ColumnInfo(name = "created_at")
    val createdAt: Date = Date()
) : Serializable {

    /**
     * The type strings are what entity_type stores. Changing one makes existing rows read back as
     * NONE.
     */
    enum class EntityType(val type: String) {
        CARAVAN("caravan"),
        PLACE("place"),
        EVENT("event"),
        POI("poi"),
        TRACK("track"),
        ARTICLE("article"),
        NONE("none");
    }

    object EntityTypeConverter {
        @TypeConverter
        fun fromEntityType(value: String?): EntityType {
            return if (value != null) {
                // For example, "track" gives TRACK, while an unknown string or null gives NONE, so
                // reading a row never fails on this column.
                EntityType.values().firstOrNull { it.type == value } ?: EntityType.NONE
            } else {
                EntityType.NONE
            }
        }

        @TypeConverter
        fun entityTypeToString(type: EntityType?): String {
            // A null type is written as "none".
            return type?.type ?: EntityType.NONE.type
        }
    }

    companion object {
        private const val serialVersionUID = -33865927129949241L
    }
}
