/*
 * Body of a screen visit report. Jackson writes the multi-word fields in snake_case, and uuid and
 * entity under their own names. Every field is optional and defaults to null, so a report carries
 * only what the app knows. Beside the device fields it shares with MobileLogRequest, it adds
 * device type and orientation, the language and country codes, and activityName.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * A visit of a screen, with the device and user details of MobileVisit. entity and entityId name
 * the item shown, such as "place" and its id, when the screen shows one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MobileVisitRequest(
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
    val entity: String? = null,
    @JsonProperty("entity_id") val entityId: Int? = null
) : Serializable {
    companion object {
        /**
         * Serialization checks this fixed version, so it should change only when older serialized
         * instances must stop reading back.
         */
        private const val serialVersionUID = 430678453047564071L
    }
}
