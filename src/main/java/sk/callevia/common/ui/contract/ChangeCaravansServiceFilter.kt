/*
 * Caravan places filter contract fixed to the service kind.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.CaravansFilterActivity

class ChangeCaravansServiceFilter : ChangeCaravansFilter(CaravansFilterActivity.Kind.SERVICE)
