package sk.callevia.app.ui.viewmodel

import android.app.Application
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.viewmodel.CaravansFilterActivityViewModel

/**
 * The caravan places filter of the map, where all five kinds can be switched.
 */
class CaravansMapFilterActivityViewModel(
    application: Application,
    defaultFilter: CaravansFilter,
    filter: CaravansFilter,
) : CaravansFilterActivityViewModel(application, defaultFilter, filter)
