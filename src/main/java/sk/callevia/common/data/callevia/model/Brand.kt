/*
 * A brand as Jackson reads it, with brand_type mapped to brandType. Unknown fields are ignored and
 * any missing value stays null.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

/**
 * A brand a caravan business sells, rents or services; brandType is, for example, "goods",
 * "caravan", "motor_home" or "van".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Brand(
    override val id: Int? = null,
    val name: String? = null,
    @JsonProperty("brand_type")
    val brandType: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 3161457707725434170L
    }
}
