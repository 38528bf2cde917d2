/*
 * Takes a Location and asks the map fragment to animate to it, converting latitude and longitude
 * into a LatLng.
 */
package sk.callevia.app.ui.fragment

import android.location.Location
import com.google.android.gms.maps.model.LatLng

internal class MapPositionCallback(private val fragment: MapFragment): (Location) -> Unit {
    override fun invoke(pos: Location) {
        fragment.animateToPosition(LatLng(pos.latitude, pos.longitude))
    }
}
