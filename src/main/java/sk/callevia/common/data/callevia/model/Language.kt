/*
 * Holds a backend language record with an Int id and a name. Place imports the enum of the same
 * name under the alias LanguageOption to keep the two apart.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import sk.callevia.common.data.Model

/**
 * A language the backend offers; not the same as the option enum model.enums.Language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Language(
    override val id: Int? = null,
    val name: String? = null,
) : Model<Int> {
    companion object {
        private const val serialVersionUID = -7919180330454993185L
    }
}
