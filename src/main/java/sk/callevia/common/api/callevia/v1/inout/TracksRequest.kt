/*
 * A mutable set of tracks-query filters, in which every filter starts null except trackType.
 * trackType defaults to a one-element set holding CYCLING, so a request built with no arguments
 * still names a track type.
 */
package sk.callevia.common.api.callevia.v1.inout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

import sk.callevia.common.data.callevia.model.Track

/**
 * Filters of the tracks list. The repository sends each one that is not null as a query
 * parameter; nothing of it is sent as JSON.
 * bikes and trackType are sent by their value; every track of this app is a cycling track.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TracksRequest(
    var search: String? = null,
    var sort: String? = null,
    var bikes: Collection<Track.Bike>? = null,
    var difficulty: String? = null,
    var color: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Int? = null,
    var tagIds: Collection<Int>? = null,
    var villageId: Int? = null,
    var areaIds: Collection<Int>? = null,
    var hasPoi: Boolean? = null,
    var trackType: Collection<TrackType> = setOf(TrackType.CYCLING)
) : Serializable {
    /**
     * Each constant carries the text sent for it in value, and CYCLING, the only type, is sent as
     * cycling.
     */
    enum class TrackType(val value: String) {
        CYCLING("cycling")
    }

    companion object {
        private const val serialVersionUID = -4430190489599492601L
    }
}
