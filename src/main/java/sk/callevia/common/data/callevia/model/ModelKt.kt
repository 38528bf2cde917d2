/*
 * Sets the compiled Java class name to ModelKt for the helper that appends a page of models
 * without duplicates.
 */
@file:JvmName("ModelKt")

package sk.callevia.common.data.callevia.model

import sk.callevia.common.data.Model

/**
 * Appends the items whose id is not in the list yet, so a page that overlaps the loaded ones adds
 * no duplicates. Items without an id are always appended.
 */
infix fun <T : Model<*>> MutableList<T>.addAllUnique(items: Collection<T>) {
    val ids = mapNotNullTo(HashSet()) { it.id }
    for (item in items) {
        val id = item.id
        // ids.add returns false for an id already seen, so repeats inside items are dropped as
        // well. For example, list ids 1 and 2 with items 2, 3, 3 and one without an id append 3
        // and the item without an id.
        if (id == null || ids.add(id)) {
            add(item)
        }
    }
}
