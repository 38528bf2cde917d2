/*
 * Turns server paths into absolute URIs by resolving them against the static host or the image
 * folder from Config, and builds public page links from them.
 */
package sk.callevia.common.data.callevia.model

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.net.URI
import sk.callevia.common.Config

/**
 * Resolves a path the server gives (relative to the static host, or already absolute) to a URI.
 */
internal fun staticUri(path: String): URI = URI.create(Config.StaticContent.STATIC_HOST).resolve(path)

/**
 * Resolves a path below the static image folder, for example "users/photo.jpg".
 */
internal fun staticImageUri(path: String): URI = URI.create(Config.StaticContent.STATIC_CONTENT_IMAGES).resolve(path)

/**
 * The public web page of an entity in the language of the context, for example
 * https://travelportal.example/sk/events/12.
 */
internal fun publicUri(context: Context, section: String, id: Any): URI {
    // Uses the language of the first configured locale, for example "en" for en-GB, and falls back
    // to "sk" when the list is empty.
    val language = ConfigurationCompat.getLocales(context.resources.configuration)[0]?.language ?: "sk"
    return staticUri("$language/$section/$id")
}
