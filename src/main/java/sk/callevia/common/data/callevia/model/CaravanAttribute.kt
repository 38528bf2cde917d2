/*
 * A caravan attribute as Jackson reads it. value stays text whatever valueType says, and
 * attributes nests further CaravanAttribute objects to any depth, each read the same way. The
 * section flags are nullable, so a missing flag reads as null rather than false.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import sk.callevia.common.data.Model

/**
 * A property of a caravan business. The flags tell which of its sections it belongs to; valueType
 * ("pressure", "length", "currency") tells the unit of value. An attribute may group others.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CaravanAttribute(
    override val id: Int? = null,
    val name: String? = null,
    val value: String? = null,
    @JsonProperty("value_type")
    val valueType: String? = null,
    val attributes: List<CaravanAttribute>? = null,
    @JsonProperty("is_camping")
    val isCamping: Boolean? = null,
    @JsonProperty("is_stellplatz")
    val isStellplatz: Boolean? = null,
    @JsonProperty("is_shop")
    val isShop: Boolean? = null,
    @JsonProperty("is_rental")
    val isRental: Boolean? = null,
    @JsonProperty("is_service")
    val isService: Boolean? = null,
) : Model<Int> {
    companion object {
        /**
         * Java serialization checks this version number when reading a stored CaravanAttribute.
         */
        private const val serialVersionUID = 3503442452211096532L
    }
}
