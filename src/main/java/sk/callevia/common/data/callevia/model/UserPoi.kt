/*
 * Records a found POI or mini POI: the nested poi when sent, plus poiId and poiMiniId read from
 * poi_id and poi_mini_id; any of them may be null.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

/**
 * A POI or mini POI the user has found.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserPoi(
    override val id: Int? = null,
    val poi: Poi? = null,
    @JsonProperty("poi_id")
    val poiId: Int? = null,
    @JsonProperty("poi_mini_id")
    val poiMiniId: Int? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 8325780035925183532L
    }
}
