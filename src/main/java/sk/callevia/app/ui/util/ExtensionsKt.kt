/*
 * Helpers for activities and fragments that gate actions behind login and open the detail screen
 * matching a teaser item. requireLogin checks AppPreferences and then either runs the action at
 * once or shows a login-required dialog with the given message. replaceFragmentFrom picks the
 * detail fragment by the item's concrete type and hands it to replaceFragment. The JvmName
 * annotation fixes the Java-facing class name as ExtensionsKt.
 */
@file:JvmName("ExtensionsKt")

package sk.callevia.app.ui.util

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.fragment.ArticleDetailFragment
import sk.callevia.app.ui.fragment.CaravanDetailFragment
import sk.callevia.app.ui.fragment.EventDetailFragment
import sk.callevia.app.ui.fragment.PhotostoryDetailFragment
import sk.callevia.app.ui.fragment.PlaceDetailFragment
import sk.callevia.app.ui.fragment.TrackDetailFragment
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.util.DialogUtils
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment

/**
 * Runs the action synchronously on the calling thread. When the user is logged out, the action is
 * dropped rather than kept for later.
 */
fun AppCompatActivity.requireLogin(
    message: Int = R.string.message_login_required_for_action,
    action: () -> Unit,
) {
    if (AppPreferences.isUserLoggedIn(this)) {
        action()
    } else {
        showDialogFragment(DialogUtils.buildLoginRequiredDialog(this, message))
    }
}

/**
 * Does nothing at all, with neither the action nor the dialog, when the fragment has no context.
 */
fun Fragment.requireLogin(
    message: Int = R.string.message_login_required_for_action,
    action: () -> Unit,
) {
    context?.let { context ->
        if (AppPreferences.isUserLoggedIn(context)) action()
        else showDialogFragment(DialogUtils.buildLoginRequiredDialog(context, message))
    }
}

/**
 * Returns silently when there is no context, because the titles are resolved through it. Missing
 * titles become empty strings.
 */
fun Fragment.replaceFragmentFrom(teaserItem: TeaserItem) {
    val context: Context = context ?: return
    // Photostory passes the whole item instead of an id and title. Any other TeaserItem subtype
    // throws IllegalStateException via error, so a new subtype needs its own branch here.
    when (teaserItem) {
        is Place -> replaceFragment(
            PlaceDetailFragment.newInstance(
                placeId = teaserItem.teaserId,
                title = teaserItem.getTeaserTitle(context).orEmpty(),
            )
        )

        is Event -> replaceFragment(
            EventDetailFragment.newInstance(
                eventId = teaserItem.teaserId,
                title = teaserItem.getTeaserTitle(context).orEmpty(),
            )
        )

        is Caravan -> replaceFragment(
            CaravanDetailFragment.newInstance(
                caravanId = teaserItem.teaserId,
                title = teaserItem.getTeaserTitle(context).orEmpty(),
            )
        )

        is Article -> replaceFragment(
            ArticleDetailFragment.newInstance(
                id = teaserItem.teaserId,
                title = teaserItem.getTeaserTitle(context).orEmpty(),
            )
        )

        is Photostory -> replaceFragment(PhotostoryDetailFragment.newInstance(teaserItem))
        is Track -> replaceFragment(
            TrackDetailFragment.newInstance(
                trackId = teaserItem.teaserId,
                title = teaserItem.getTeaserTitle(context).orEmpty(),
            )
        )

        else -> error("Unsupported teaser item")
    }
}
