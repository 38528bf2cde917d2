/*
 * Body of an app error report. Jackson writes the multi-word fields under snake_case keys, and tag
 * and message under their own names. Every field is optional and defaults to null, so a report may
 * leave out anything the app cannot fill, userId included.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * An error logged by the app: where it happened (tag), its message and the stack trace of its
 * cause, with the app, device and user details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MobileLogRequest(
    val tag: String? = null,
    val message: String? = null,
    @JsonProperty("stack_trace") val stackTrace: String? = null,
    @JsonProperty("app_version") val appVersion: String? = null,
    @JsonProperty("os_name") val osName: String? = null,
    @JsonProperty("os_version") val osVersion: String? = null,
    @JsonProperty("device_model") val deviceModel: String? = null,
    @JsonProperty("device_brand") val deviceBrand: String? = null,
    @JsonProperty("user_id") val userId: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 6085110729696155581L
    }
}
