/*
 * Wraps a tag in double quotes before it is sent, so abc becomes "abc".
 */
package sk.callevia.common.data.callevia

internal object QuotedStringTransform : (String) -> CharSequence {

    override fun invoke(it: String) = "\"$it\""
}
