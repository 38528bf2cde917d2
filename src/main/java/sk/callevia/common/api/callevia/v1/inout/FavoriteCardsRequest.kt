/*
 * Every id starts null and can be changed later, so a caller builds an empty request and sets only
 * the one entity whose favourite cards it asks about.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Names the one entity whose presence each listed favourite card reports. The repository sends
 * it as a query parameter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FavoriteCardsRequest(
    var placeId: Int? = null,
    var eventId: Int? = null,
    var trackId: Int? = null,
    var articleId: Int? = null,
    var caravanId: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 3625413788676147587L
    }
}
