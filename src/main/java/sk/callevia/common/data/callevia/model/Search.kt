/*
 * Collects a search answer by entity kind; every list defaults to empty, so a Search() built
 * without arguments holds no results, and unknown JSON keys are ignored.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * What a search found, by kind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Search(
    val caravans: List<Caravan> = emptyList(),
    val places: List<Place> = emptyList(),
    val events: List<Event> = emptyList(),
    val pois: List<Poi> = emptyList(),
    val tracks: List<Track> = emptyList(),
    val articles: List<Article> = emptyList(),
) : Serializable {
    companion object {
        private const val serialVersionUID = 3389052917779155616L
    }
}
