package sk.callevia.common.util

/**
 * True for a collection that exists but holds nothing; false for null.
 */
fun Collection<*>?.isNotNullButEmpty(): Boolean = this != null && isEmpty()

/**
 * True for null or for a collection with at least one item; false only for an empty collection.
 */
fun Collection<*>?.isNullOrNotEmpty(): Boolean = this == null || isNotEmpty()
