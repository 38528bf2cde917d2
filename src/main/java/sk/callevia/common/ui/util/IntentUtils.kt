/*
 * Starts activities for outside and in-app destinations. Links, map positions and store pages all
 * go through view, which sends ACTION_VIEW and does nothing for a null context. The in-app screens
 * are opened by explicit intents that carry their extras. Only openAppSettings catches
 * ActivityNotFoundException; from the other methods, a missing handler reaches the caller.
 */
package sk.callevia.common.ui.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.net.URI
import sk.callevia.common.data.callevia.model.PoiBlock
import sk.callevia.common.ui.DetailInfoActivity
import sk.callevia.common.ui.PoiGameActivity
import sk.callevia.common.ui.WhatIsPoiActivity

object IntentUtils {

    @JvmStatic
    fun openWebBrowser(context: Context, url: String) {
        view(context, Uri.parse(url))
    }

    @JvmStatic
    fun shareUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, url)
        // The chooser is shown every time, and with a null title it uses the system's default
        // heading.
        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Hands the position to a maps application, which offers the route to it.
     */
    @JvmStatic
    fun navigateTo(context: Context, latitude: Double, longitude: Double) {
        // For 1.5 and 2.5 this builds geo:1.5,2.5?q=1.5,2.5; the q part asks the maps app to mark
        // the spot, not only to centre on it.
        view(context, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude"))
    }

    /**
     * Opens the photo at [position] of [uris] in an image viewer, with [title] as its title.
     */
    @JvmStatic
    @JvmOverloads
    fun openGallery(context: Context, uris: Array<URI>, position: Int = 0, title: String = "") {
        // A position outside the array, such as 3 for two photos, opens nothing.
        val uri = uris.getOrNull(position) ?: return
        // The java.net.URI is turned into an Android Uri through its string form.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.parse(uri.toString()), "image/*")
            .putExtra(Intent.EXTRA_TITLE, title)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openInfoDetail(context: Context, extras: DetailInfoActivity.Extras) {
        context.startActivity(
            Intent(context, DetailInfoActivity::class.java)
                .putExtra(DetailInfoActivity.EXTRA_EXTRAS, extras)
        )
    }

    @JvmStatic
    fun openPoiGame(context: Context, blocks: List<PoiBlock>) {
        context.startActivity(
            Intent(context, PoiGameActivity::class.java)
                .putExtra(PoiGameActivity.EXTRA_BLOCKS, blocks.toTypedArray())
        )
    }

    @JvmStatic
    fun openWhatIsPoi(context: Context) {
        context.startActivity(Intent(context, WhatIsPoiActivity::class.java))
    }

    /**
     * Opens the store page of the application [appId].
     */
    @JvmStatic
    fun openStore(context: Context, appId: String) {
        view(context, Uri.parse("market://details?id=$appId"))
    }

    /**
     * Opens this application's system settings, where the user can grant a permission that is no
     * longer requested.
     *
     * @return false when no settings screen could be opened
     */
    @JvmStatic
    fun openAppSettings(context: Context): Boolean {
        // Builds package:<this package name>, which points the settings screen at this
        // application.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Nothing happens without a context.
     */
    @JvmStatic
    fun view(context: Context?, uri: Uri) {
        context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
