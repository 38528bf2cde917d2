/*
 * Caravan places filter contract fixed to the shop kind.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.CaravansFilterActivity

class ChangeCaravansShopFilter : ChangeCaravansFilter(CaravansFilterActivity.Kind.SHOP)
