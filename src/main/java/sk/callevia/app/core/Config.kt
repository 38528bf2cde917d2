package sk.callevia.app.core

/**
 * Fixed at compile time; changing an ID needs a new build.
 */
object Config {
    object POI {
        /**
         * POIs with these IDs should only be accessible via web, not in the app
         */
        val ONLY_WEB: Set<Int> = setOf(226, 502)
    }
}
