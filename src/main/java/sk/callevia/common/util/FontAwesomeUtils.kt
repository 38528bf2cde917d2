/*
 * Turns an icon name into a string resource name and asks the resources for its id. The list
 * overload tries each category's icon in order and stops at the first one that resolves.
 */
package sk.callevia.common.util

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.StringRes

import sk.callevia.common.data.callevia.model.Category

/**
 * Finds the string resource of a FontAwesome glyph from the icon name the API sends, for example
 * "fas fa-utensils" or "fa-utensils" gives R.string.fas_fa_utensils. Every lookup gives 0 when no
 * such resource exists, and callers then use their own default glyph.
 */
object FontAwesomeUtils {
    private const val DEFAULT_STYLE = "fas_"
    private val SEPARATORS = Regex("[^a-z0-9]+")

    @JvmStatic
    @StringRes
    @SuppressLint("DiscouragedApi")
    fun getIconResIdFrom(context: Context, icon: String?): Int {
        if (icon.isNullOrBlank()) return 0
        // Example: " FA-Utensils " becomes fa_utensils, then fas_fa_utensils; separators at either
        // end leave underscores, which trim removes.
        var name = icon.trim().lowercase().replace(SEPARATORS, "_").trim('_')
        // A name without its style prefix is looked up as a solid glyph.
        if (name.startsWith("fa_")) name = DEFAULT_STYLE + name
        // getIdentifier gives 0 when no string resource has that name.
        return context.resources.getIdentifier(name, "string", context.packageName)
    }

    /**
     * The glyph of the first category whose icon has a resource.
     */
    @JvmStatic
    @StringRes
    fun getIconResIdFrom(context: Context, categories: List<Category>?): Int =
        categories.orEmpty()
            .asSequence()
            .map { getIconResIdFrom(context, it.icon) }
            .firstOrNull { it != 0 } ?: 0
}
