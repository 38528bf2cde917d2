/*
 * Caravan places filter contract fixed to the parking kind.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.CaravansFilterActivity

class ChangeCaravansParkingFilter : ChangeCaravansFilter(CaravansFilterActivity.Kind.PARKING)
