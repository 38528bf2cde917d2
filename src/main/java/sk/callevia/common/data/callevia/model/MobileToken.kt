/*
 * Holds a push token record with a non-null Int id; a reply without an id reads as 0, the same
 * value that stands for none.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * A registered push token. An id of 0 stands for none, as in CommonPreferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MobileToken(
    override val id: Int = 0,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = 2290364530467433446L
    }
}
