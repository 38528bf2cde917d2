/*
 * Holds one value and a consumed flag; reading once flips the flag, so only the first reader gets
 * the value.
 */
package sk.callevia.common.ui.util

/**
 * A LiveData payload that is handed out once: the first read of [once] returns the content, every
 * later read returns null, so a re-delivered value (after a configuration change, for example) is
 * not acted on twice.
 */
class Event<T>(private val content: T?) {

    private var consumed = false

    val once: T?
        get() {
            if (consumed) {
                return null
            }
            consumed = true
            // A null content also reads as null, so the first reader cannot tell it from an event
            // already consumed.
            return content
        }
}
