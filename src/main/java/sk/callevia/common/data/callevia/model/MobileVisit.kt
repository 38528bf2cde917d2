/*
 * Immutable record of one mobile app visit, read and written as JSON by Jackson. Snake_case keys
 * bind through @JsonProperty, unknown keys are ignored, and every field defaults to null, so a
 * payload carrying any subset of keys still deserializes. The class is also Java-Serializable.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.util.Date

/**
 * Visit of the mobile application, with device and user details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MobileVisit(
        @JsonProperty("created_at") val createdAt: Date? = null,
        @JsonProperty("app_version") val appVersion: String? = null,
        @JsonProperty("accept_language_code") val acceptLanguageCode: String? = null,
        @JsonProperty("country_code") val countryCode: String? = null,
        @JsonProperty("os_name") val osName: String? = null,
        @JsonProperty("os_version") val osVersion: String? = null,
        @JsonProperty("device_type") val deviceType: String? = null,
        @JsonProperty("device_model") val deviceModel: String? = null,
        @JsonProperty("device_brand") val deviceBrand: String? = null,
        @JsonProperty("device_orientation") val deviceOrientation: String? = null,
        val uuid: String? = null,
        @JsonProperty("user_id") val userId: Int? = null,
        @JsonProperty("activity_name") val activityName: String? = null,
        val user: User? = null) : Serializable {


    companion object {
        /**
         * Kotlin compiles this const to a private static field on MobileVisit, which Java
         * serialization reads; changing the value makes earlier serialized instances fail with
         * InvalidClassException.
         */
        private const val serialVersionUID: Long = 3277128130611805117L
    }
}
