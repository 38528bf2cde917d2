/*
 * Maps the sign colours a POI can have to their colour resources, and from turns the server's
 * colour name into one of them.
 */
package sk.callevia.common.ui.util

import androidx.annotation.ColorRes

import sk.callevia.common.R

/**
 * The colour of a POI's sign, as the server names it (for example "red").
 */
enum class PoiSign(@ColorRes val color: Int) {
    ORANGE(R.color.orange),
    RED(R.color.red),
    BLUE(R.color.blue),
    GREEN(R.color.green),
    YELLOW(R.color.yellow);

    /**
     * Empty, but it lets the extension below be called as PoiSign.from; " Red " gives RED, since
     * the name is trimmed before comparing.
     */
    companion object
}

/**
 * Reads the colour name sent by the server, in any letter case. A missing or unknown colour gives
 * the default [PoiSign.ORANGE].
 */
fun PoiSign.Companion.from(color: String?): PoiSign =
    PoiSign.values().firstOrNull { it.name.equals(color?.trim(), ignoreCase = true) } ?: PoiSign.ORANGE
