/*
 * Holds a message read from JSON. entityType and entityId together name the entity to open: the
 * type arrives as a lowercase string that fromString turns into EntityType, and the id is an Int.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import java.util.Date
import sk.callevia.common.data.Model

/**
 * A message to the users, shown from startAt. It may point at an entity to open.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Message(
    override val id: Int? = null,
    val title: String? = null,
    val content: String? = null,
    @JsonProperty("start_at")
    val startAt: Date? = null,
    @JsonProperty("entity_type")
    val entityType: EntityType? = null,
    @JsonProperty("entity_id")
    val entityId: Int? = null,
) : Model<Int> {

    /**
     * Each constant's JSON form is its value string, so the strings, not the constant names, must
     * match what the server sends.
     */
    enum class EntityType(@get:JsonValue val value: String) {
        ARTICLE("article"),
        CARAVAN("caravan"),
        EVENT("event"),
        PLACE("place"),
        TRACK("track");

        companion object {
            /**
             * Unknown types give null, so the message opens nothing.
             */
            @JvmStatic
            @JsonCreator
            fun fromString(value: String) = values().firstOrNull { it.value == value }
        }
    }

    companion object {
        private const val serialVersionUID = 1923624470395061716L
    }
}
