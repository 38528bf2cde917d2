/*
 * Holds the articles list filter as a serializable value so it can travel in intent extras to the
 * filter screen and back.
 */
package sk.callevia.common.ui.filter

import java.io.Serializable

/**
 * Filter of the articles list. tags, categories and excludeTags hold ids and are set by the
 * screen that opens the list.
 */
data class ArticlesFilter(
    val search: String = "",
    val tags: Set<Int> = setOf(),
    val categories: Set<Int> = setOf(),
    val excludeTags: Set<Int> = setOf(),
    val sort: Sort = Sort.NEWEST,
) : Serializable {

    /**
     * [value] is the sort parameter the server takes.
     */
    enum class Sort(val value: String) {
        /**
         * NEWEST sends the field name with a leading minus, OLDEST without it.
         */
        NEWEST("-created_at"),
        OLDEST("created_at"),
    }

    companion object {
        private const val serialVersionUID = -1893164580520342357L
    }
}
