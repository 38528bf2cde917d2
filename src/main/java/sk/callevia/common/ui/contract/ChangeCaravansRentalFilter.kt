/*
 * Caravan places filter contract fixed to the rental kind.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.CaravansFilterActivity

class ChangeCaravansRentalFilter : ChangeCaravansFilter(CaravansFilterActivity.Kind.RENTAL)
