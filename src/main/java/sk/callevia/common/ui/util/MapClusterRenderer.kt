/*
 * Gives clustered map items their own markers. The cluster library calls
 * onBeforeClusterItemRendered when it creates a marker for a single item, and onClusterItemUpdated
 * when it reuses one. Both ask iconOf for the picture, so new and reused markers look the same.
 * The pictures come from the shared MapMarkerRenderer, which caches each one.
 */
package sk.callevia.common.ui.util

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Draws each single map item with the icon of its kind; clusters keep the library's look.
 */
class MapClusterRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<MapItem>,
    private val markerRenderer: MapMarkerRenderer,
) : DefaultClusterRenderer<MapItem>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: MapItem, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        // The icon is set after super, so it replaces whatever the default set; a null icon leaves
        // the default marker.
        iconOf(item)?.let { markerOptions.icon(it) }
    }

    override fun onClusterItemUpdated(item: MapItem, marker: Marker) {
        super.onClusterItemUpdated(item, marker)
        iconOf(item)?.let { marker.setIcon(it) }
    }

    /**
     * Null for a plain MapItem, which keeps the default marker.
     */
    private fun iconOf(item: MapItem): BitmapDescriptor? = when (item) {
        is PlaceMapItem ->
            if (item.poiNumber != 0) markerRenderer.createPoiFontAwesomeIcon(item.fontAwesomeIcon, item.poiNumber, item.poiSign)
            else markerRenderer.createFontAwesomeIcon(item.fontAwesomeIcon, color = item.color)
        is EventMapItem ->
            if (item.poiNumber != 0) markerRenderer.createPoiFontAwesomeIcon(item.fontAwesomeIcon, item.poiNumber, item.poiSign)
            else markerRenderer.createFontAwesomeIcon(item.fontAwesomeIcon, color = item.color)
        is CaravanMapItem -> when {
            // The checks run in order: a nonzero POI number wins, then a drawable, then text, and
            // the glyph is used only when none of these apply. A caravan with POI number 0, icon 0
            // and text "A" gets a letter badge.
            item.poiNumber != 0 -> markerRenderer.createPoiFontAwesomeIcon(item.fontAwesomeIcon, item.poiNumber, item.poiSign)
            item.icon != 0 -> markerRenderer.createDrawableIcon(item.icon, item.color)
            item.text != null -> markerRenderer.createTextIcon(item.text, item.color)
            else -> markerRenderer.createFontAwesomeIcon(item.fontAwesomeIcon, color = item.color)
        }
        is MiniPoiMapItem -> markerRenderer.createFontAwesomeIcon(item.fontAwesomeIcon, color = item.color)
        is TrackMapItem -> markerRenderer.createFontAwesomeIcon(item.fontAwesomeIcon, color = item.color)
        else -> null
    }
}
