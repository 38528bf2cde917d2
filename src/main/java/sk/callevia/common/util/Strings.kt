/*
 * Removes diacritics by splitting each accented letter into its base letter and marks, then
 * deleting the marks; parseTR returns its receiver unchanged.
 */
package sk.callevia.common.util

import java.text.Normalizer

/**
 * NFD turns Ž into Z followed by a combining caron, and this class of nonspacing marks matches the
 * caron.
 */
private val COMBINING_MARKS = Regex("\\p{Mn}+")

/**
 * The text without diacritics, for example "Žilina" becomes "Zilina", so that names sort
 * alphabetically rather than by character code.
 */
@JvmName("asciiOf")
fun ascii(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFD).replace(COMBINING_MARKS, "")

/**
 * The same as ascii(this).
 */
fun String.ascii(): String = ascii(this)

/**
 * The client id and secret are stored in the manifest as they are used, so this returns the text
 * unchanged; an empty text stays empty.
 */
fun String.parseTR(): String = this
