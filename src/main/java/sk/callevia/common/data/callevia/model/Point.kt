/*
 * Maps a point's JSON into a data class with a nested status object. The snake_case keys
 * entity_type and created_at bind to camelCase fields, and unknown keys are ignored. The status
 * arrives as its own object, so PointStatus decodes it separately before it is stored in the
 * status field.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

import sk.callevia.common.data.Model
import sk.callevia.common.data.callevia.model.enums.PointEntityType
import sk.callevia.common.data.callevia.model.enums.PointStatusType

@JsonIgnoreProperties(ignoreUnknown = true)
data class Point(
    override val id: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val status: PointStatus? = null,
    @JsonProperty("entity_type")
    val entityType: PointEntityType? = null,
    @JsonProperty("created_at")
    val createdAt: Date? = null,
) : Model<Int> {

    /**
     * The status comes as a separate object, and its name key is read into the status field as a
     * PointStatusType.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class PointStatus(
        override val id: Int? = null,
        @JsonProperty("name")
        val status: PointStatusType? = null,
    ) : Model<Int> {
        companion object {
            private const val serialVersionUID = -8360599213304336954L
        }
    }

    companion object {
        private const val serialVersionUID = 1676453928535520876L
    }
}
