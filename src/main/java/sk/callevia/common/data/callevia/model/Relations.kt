/*
 * Groups optional lists of related articles, caravans, events and places parsed from JSON.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Relations(
    val articles: List<Article>? = null,
    val caravans: List<Caravan>? = null,
    val events: List<Event>? = null,
    val places: List<Place>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -6870612930045432230L
    }

    /**
     * A null list counts as empty, so all four null or empty gives false, while one non-empty
     * list, such as a single place, gives true.
     */
    val hasAny: Boolean
        get() = !(articles.isNullOrEmpty() && caravans.isNullOrEmpty() && events.isNullOrEmpty() && places.isNullOrEmpty())
}
