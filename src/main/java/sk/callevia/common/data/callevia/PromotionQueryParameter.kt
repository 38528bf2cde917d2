/*
 * Wraps a promotion value in double quotes, so abc becomes "abc".
 */
package sk.callevia.common.data.callevia

internal object PromotionQueryParameter : (String) -> CharSequence {

    override fun invoke(it: String) = "\"$it\""
}
