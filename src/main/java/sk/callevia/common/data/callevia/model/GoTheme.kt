/*
 * Maps a theme from JSON and prepares it for display: color passes mainColor on, fileUri builds
 * the logo URI from the file name, and preferredType is read through an enum whose JSON form is
 * its lowercase string. The top-level validAndSorted narrows a list to the themes whose window
 * holds the current instant and orders them for display.
 */
package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import java.net.URI
import java.util.Date
import sk.callevia.common.data.Model

/**
 * A theme that gathers places, events and tracks, shown as a card in its colour with its logo and
 * as a map tab. It is shown between validFrom and validTo, in the order of sortOrder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GoTheme(
    override val id: Int? = null,
    val name: String? = null,
    @JsonProperty("main_color")
    val mainColor: String? = null,
    @JsonProperty("logo_image")
    val logoImage: String? = null,
    @JsonProperty("preferred_type")
    val preferredType: PreferredType? = null,
    @JsonProperty("valid_from")
    val validFrom: Date? = null,
    @JsonProperty("valid_to")
    val validTo: Date? = null,
    @JsonProperty("sort_order")
    val sortOrder: Int? = null,
    val places: List<Place>? = null,
    val events: List<Event>? = null,
) : Model<Int> {

    /**
     * What the theme's detail opens with.
     */
    enum class PreferredType(@get:JsonValue val value: String) {
        /**
         * The JSON form is the value string, not the constant name, so constants can be renamed
         * but the strings must match what the backend sends.
         */
        EVENTS("events"),
        PLACES("places"),
        TRACKS("tracks");

        /**
         * Jackson calls fromString for each string, and the factory returns null instead of
         * throwing on an unknown string.
         */
        companion object {
            /**
             * Unknown types give null.
             */
            @JvmStatic
            @JsonCreator
            fun fromString(value: String) = values().firstOrNull { it.value == value }
        }
    }

    /**
     * The card colour, for example "#f55f14".
     */
    val color: String?
        get() = mainColor

    /**
     * The logo, a file of the go-themes image folder.
     */
    val fileUri: URI?
        get() = logoImage?.let { staticImageUri("go-themes/$it") }

    companion object {
        private const val serialVersionUID = 3047606436862839409L
    }
}

/**
 * The themes valid now (a missing bound leaves that side open), by sortOrder; themes without an
 * order come last, and equal orders keep their place.
 */
fun List<GoTheme>.validAndSorted(): List<GoTheme> {
    // Read once, so every theme is tested against the same instant. Both bounds are inclusive, so
    // a theme whose validTo equals now is still kept. For example, sort orders 2, null and 1 come
    // out as 1, 2, null.
    val now = Date()
    return filter { (it.validFrom == null || !now.before(it.validFrom)) && (it.validTo == null || !now.after(it.validTo)) }
        .sortedWith(compareBy(nullsLast()) { it.sortOrder })
}
