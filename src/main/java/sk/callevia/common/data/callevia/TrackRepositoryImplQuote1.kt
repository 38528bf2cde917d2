/*
 * Function object that wraps a string in double quotes without escaping inner quotes.
 */
package sk.callevia.common.data.callevia

object TrackRepositoryImplQuote1: (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = "\"$it\""
}
