/*
 * Holds one link between a caravan business and a brand, read from JSON. The snake_case key
 * caravan_type maps to caravanType, and unknown keys are skipped.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A brand linked to a caravan business; caravanType says whether it is sold ("shop"), rented
 * ("rental") or serviced ("service") there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CaravanBrand(
    @JsonProperty("caravan_type")
    val caravanType: String? = null,
    val brand: Brand? = null,
) : Serializable {
    companion object {
        /**
         * Java serialization compares this id, so changing it makes copies serialized earlier
         * unreadable.
         */
        private const val serialVersionUID = -4620599565925592913L
    }
}
