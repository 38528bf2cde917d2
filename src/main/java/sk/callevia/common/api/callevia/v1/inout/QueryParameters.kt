/*
 * Turns typed values into the text map of a query string. The constructor, setIfNotNull and
 * setProperties all write through set, so every entry is encoded the same way and a null never
 * lands in the map. setIfNotNull and setProperties return the same instance, so calls chain.
 */
package sk.callevia.common.api.callevia.v1.inout

import java.util.Date
import java.util.TimeZone

import sk.callevia.common.util.DateUtils

/**
 * Query string of a list or detail call, passed to Retrofit as a @QueryMap. Every value is kept as
 * the text that is sent, and a null value is never stored, because Retrofit rejects null values
 * in a query map. Dates are written by DateUtils.format with the time, in the default time zone.
 */
class QueryParameters(vararg parameters: Pair<String, Any?>) : HashMap<String, String>() {

    init {
        // Pairs are applied in order, so a later pair with the same key wins and a later null
        // removes the key.
        parameters.forEach { (key, value) -> set(key, value) }
    }

    /**
     * Stores the value under key; a null value removes the key instead.
     */
    operator fun set(key: String, value: Any?) {
        if (value == null) {
            remove(key)
        } else {
            put(key, encode(value))
        }
    }

    /**
     * Adds the pairs whose value is not null and leaves the others out.
     */
    fun setIfNotNull(vararg parameters: Pair<String, Any?>): QueryParameters {
        // Unlike set, a null here keeps any earlier value of that key.
        parameters.forEach { (key, value) -> if (value != null) set(key, value) }
        return this
    }

    /**
     * Selects the fields the server returns, as the properties parameter. A string names a field;
     * a map selects fields of a related object, so
     * `setProperties("id", mapOf("village" to listOf("id", "name")))` is sent as
     * `id,village{id,name}`.
     */
    fun setProperties(vararg properties: Any): QueryParameters {
        set(PROPERTIES, properties.toList().encodeProperties())
        return this
    }

    /**
     * Recurses into list values, so nesting can go to any depth. A map with two entries becomes
     * two comma-joined groups, and a value that is not a list is written by toString.
     */
    private fun List<*>.encodeProperties(): String = joinToString(",") { property ->
        when (property) {
            is Map<*, *> -> property.entries.joinToString(",") { (name, fields) ->
                val nested = when (fields) {
                    is List<*> -> fields.encodeProperties()
                    else -> fields.toString()
                }
                "$name{$nested}"
            }
            else -> property.toString()
        }
    }

    private fun encode(value: Any): String = when (value) {
        is Date -> DateUtils.format(value, true, TimeZone.getDefault())
        else -> value.toString()
    }

    companion object {
        private const val PROPERTIES = "properties"
        private const val serialVersionUID = 2952147463105327851L
    }
}
