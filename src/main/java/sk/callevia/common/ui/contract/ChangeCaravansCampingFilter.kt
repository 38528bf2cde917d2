/*
 * Caravan places filter contract fixed to the camping kind.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.CaravansFilterActivity

class ChangeCaravansCampingFilter : ChangeCaravansFilter(CaravansFilterActivity.Kind.CAMPING)
