/*
 * Function object that passes each received location on to the tracking view model's setLocation.
 */
package sk.callevia.app.ui

import android.location.Location
import sk.callevia.app.ui.viewmodel.TrackTrackerActivityViewModel

internal class LocationSetter(
    private val viewModel: TrackTrackerActivityViewModel
) : (Location) -> Unit {
    override fun invoke(location: Location) {
        viewModel.setLocation(location)
    }
}
