/*
 * Builds and starts the intents that open the app's own activities, each method putting in the
 * extras its target screen expects. All detail screens go to GenericDetailActivity. The
 * create*Intent methods return an intent carrying one entity id extra plus EXTRA_TITLE, and the
 * matching open* methods only start it, so a caller that needs the intent without starting it uses
 * the create* form. POIs travel as a whole object rather than as an id.
 */
package sk.callevia.app.ui.util

import android.content.Context
import android.content.Intent
import sk.callevia.app.ui.GenericDetailActivity
import sk.callevia.app.ui.PoisArActivity
import sk.callevia.app.ui.SearchActivity
import sk.callevia.app.ui.SearchMiniPoiActivity
import sk.callevia.app.ui.SearchPoiActivity
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Track

/**
 * Starts the app's own screens with the extras each of them reads.
 */
object AppIntentUtils {

    @JvmStatic
    fun search(context: Context) {
        context.startActivity(Intent(context, SearchActivity::class.java))
    }

    @JvmStatic
    fun openPoisAr(context: Context) {
        context.startActivity(Intent(context, PoisArActivity::class.java))
    }

    /**
     * The POI object itself goes into the intent, not its id.
     */
    @JvmStatic
    fun searchMiniPoi(context: Context, poi: Poi) {
        context.startActivity(
            Intent(context, SearchMiniPoiActivity::class.java)
                .putExtra(SearchMiniPoiActivity.EXTRA_POI, poi)
        )
    }

    /**
     * SearchPoiActivity reads both lists back as arrays.
     */
    @JvmStatic
    fun searchPoi(context: Context, tracks: List<Track>, places: List<Place>) {
        // An empty list still puts an empty array, so both extras are always present.
        context.startActivity(
            Intent(context, SearchPoiActivity::class.java)
                .putExtra(SearchPoiActivity.EXTRA_TRACKS, tracks.toTypedArray())
                .putExtra(SearchPoiActivity.EXTRA_PLACES, places.toTypedArray())
        )
    }

    /**
     * The five open* methods below differ only in which create* builder they call, so changing
     * what a detail intent carries is done once, in createGenericIntent.
     */
    @JvmStatic
    fun openGenericPlace(context: Context, id: Int, title: String) {
        context.startActivity(createGenericPlaceIntent(context, id, title))
    }

    @JvmStatic
    fun openGenericEvent(context: Context, id: Int, title: String) {
        context.startActivity(createGenericEventIntent(context, id, title))
    }

    @JvmStatic
    fun openGenericCaravan(context: Context, id: Int, title: String) {
        context.startActivity(createGenericCaravanIntent(context, id, title))
    }

    @JvmStatic
    fun openGenericTrack(context: Context, id: Int, title: String) {
        context.startActivity(createGenericTrackIntent(context, id, title))
    }

    @JvmStatic
    fun openGenericArticle(context: Context, id: Int, title: String) {
        context.startActivity(createGenericArticleIntent(context, id, title))
    }

    /**
     * With [save] the POI detail records the visit of the POI.
     */
    @JvmStatic
    fun openGenericPoi(context: Context, poi: Poi, save: Boolean) {
        // Unlike the id-based details, no EXTRA_TITLE is set here, because the screen receives the
        // full Poi.
        context.startActivity(
            Intent(context, GenericDetailActivity::class.java)
                .putExtra(GenericDetailActivity.EXTRA_POI, poi)
                .putExtra(GenericDetailActivity.EXTRA_POI_SAVE, save)
        )
    }

    /**
     * [title] is the title the detail screen shows until the entity has loaded.
     */
    @JvmStatic
    fun createGenericPlaceIntent(context: Context, id: Int, title: String): Intent =
        createGenericIntent(context, GenericDetailActivity.EXTRA_PLACE_ID, id, title)

    @JvmStatic
    fun createGenericEventIntent(context: Context, id: Int, title: String): Intent =
        createGenericIntent(context, GenericDetailActivity.EXTRA_EVENT_ID, id, title)

    @JvmStatic
    fun createGenericCaravanIntent(context: Context, id: Int, title: String): Intent =
        createGenericIntent(context, GenericDetailActivity.EXTRA_CARAVAN_ID, id, title)

    @JvmStatic
    fun createGenericTrackIntent(context: Context, id: Int, title: String): Intent =
        createGenericIntent(context, GenericDetailActivity.EXTRA_TRACK_ID, id, title)

    @JvmStatic
    fun createGenericArticleIntent(context: Context, id: Int, title: String): Intent =
        createGenericIntent(context, GenericDetailActivity.EXTRA_ARTICLE_ID, id, title)

    /**
     * Puts id as an int extra under idExtra, so GenericDetailActivity has to read it as an int.
     * For example, createGenericTrackIntent(ctx, 42, "Lake") gives EXTRA_TRACK_ID = 42 and
     * EXTRA_TITLE = "Lake", with none of the other id extras set.
     */
    private fun createGenericIntent(context: Context, idExtra: String, id: Int, title: String): Intent =
        Intent(context, GenericDetailActivity::class.java)
            .putExtra(idExtra, id)
            .putExtra(GenericDetailActivity.EXTRA_TITLE, title)
}
