/*
 * Jackson can read any reply body into this empty class, because ignoreUnknown drops every key it
 * meets.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Reply to a rating photo upload. Nothing of it is read, so every field is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RatingCreatedResponse : Serializable {
    companion object {
        private const val serialVersionUID = -5027600666124272413L
    }
}
