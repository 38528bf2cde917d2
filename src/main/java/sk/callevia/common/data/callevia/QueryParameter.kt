package sk.callevia.common.data.callevia

/**
 * Writes the items as one query value in the form of a JSON array, for example [1,2,3]. Strings
 * go through a quoting transform, such as PromotionQueryParameter, to give ["a","b"].
 */
fun <T> Iterable<T>.toQueryParameter(transform: ((T) -> CharSequence)? = null): String =
    joinToString(separator = ",", prefix = "[", postfix = "]", transform = transform)
