/*
 * A name and value pair read by Jackson. The class is open, so block parameters with more fields
 * can extend it.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A named value of a content block, for example its text or image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class BlockParam(
    val name: String? = null,
    val value: String? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 4563197117004519836L
    }
}
