/*
 * Holds an order confirmation read from JSON: the user email and a small nested view of the
 * stellplatz with its id and test-operation flag.
 */
package sk.callevia.common.data.stellplatz.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import sk.callevia.common.data.Model

/**
 * stellplatz is the only non-null field without a default, so building a confirmation always
 * requires a StellplatzDetail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderConfirmation(
    override val id: Int,
    @param:JsonProperty("user_email") val userEmail: String? = null,
    val stellplatz: StellplatzDetail,
) : Model<Int> {
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class StellplatzDetail(
        val id: Int? = null,
        @param:JsonProperty("is_test_operation_active") val isTestOperationActive: Boolean? = null,
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 8933997924255391838
        }
    }

    companion object {
        private const val serialVersionUID: Long = 3111463843376630303
    }
}
