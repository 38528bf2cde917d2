/*
 * Ties every model to an id of its chosen type, and that id may be null.
 */
package sk.callevia.common.data

import java.io.Serializable

/**
 * An entity the backend identifies by an id of type [T]. Models are passed in intents and bundles,
 * so every model is Serializable.
 */
interface Model<T> : Serializable {
    val id: T?
}
