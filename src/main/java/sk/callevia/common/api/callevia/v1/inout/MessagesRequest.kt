/*
 * Carries the three inputs of a messages query. None of them may be null, so a caller must supply
 * the user, the moment and the app name together.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable
import java.util.Date

/**
 * The messages of one user and app that are valid at dateAt. The repository sends the fields as
 * the user_id, date_at and app_name query parameters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MessagesRequest(
    val userId: Int,
    val dateAt: Date,
    val appName: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 7326709353869563474L
    }
}
