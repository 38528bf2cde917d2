/*
 * Holds the reply to storing a mobile log entry; only the id is read, and every other key in the
 * JSON is skipped.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * The stored log entry that mobile-logs returns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MobileLog(
    override val id: Int? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -3329181651359000562L
    }
}
