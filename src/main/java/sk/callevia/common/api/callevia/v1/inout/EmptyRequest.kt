/*
 * Holds no state, so one instance can be shared by every call that needs an empty object body.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * A body with no fields, written as {}. The class annotation tells Jackson that an object with no
 * properties is meant.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EmptyRequest : Serializable {
    companion object {
        private const val serialVersionUID = 1213538392466720201L
    }
}
