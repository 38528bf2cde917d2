/*
 * Holds values in one process-wide concurrent map; get returns null for a missing key.
 */
package sk.callevia.common.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Values kept for as long as the process lives, shared by every screen. Nothing expires: an entry
 * stays until it is removed or replaced.
 */
object InMemoryCache {
    /**
     * ConcurrentHashMap refuses null values, so set takes only non-null ones.
     */
    private val values = ConcurrentHashMap<String, Any>()

    fun get(key: String): Any? = values[key]

    fun set(key: String, value: Any) {
        values[key] = value
    }

    fun remove(key: String) {
        values.remove(key)
    }
}
