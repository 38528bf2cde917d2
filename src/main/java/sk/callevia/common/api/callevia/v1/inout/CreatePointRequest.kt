/*
 * Describes a new point for JSON transport: its owner, entity type, name, description, an optional
 * start date, a status id and an optional poi id.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable
import java.util.Date

import sk.callevia.common.data.callevia.model.enums.PointEntityType

/**
 * startOn is written as a string rather than a numeric timestamp. startOn and poiId are left out
 * of serialized JSON when they are null. pointStatusId is 1 when the caller omits it in Kotlin.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CreatePointRequest(
    @JsonProperty("user_id") val userId: Int,
    @JsonProperty("entity_type") val entityType: PointEntityType,
    val name: String,
    val description: String,
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("start_on") val startOn: Date? = null,
    @JsonProperty("point_status_id") val pointStatusId: Int = 1,
    @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("poi_id") val poiId: Int? = null
) : Serializable {
    companion object {
        /**
         * A fixed id means Java deserialization accepts streams from builds where this class keeps
         * the same shape.
         */
        private const val serialVersionUID = 5127811761558569021L
    }
}
