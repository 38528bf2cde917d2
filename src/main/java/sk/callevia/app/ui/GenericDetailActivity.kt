/*
 * Shows one detail screen by placing a fragment in a single container, chosen from an integer id
 * or a Poi. onCreate reads the intent extras first and then any saved state, so restored values
 * replace the intent's. onSaveInstanceState writes the same keys back so that readBundle can
 * restore them after recreation. Pressing back at the task root with an empty fragment back stack
 * opens MainActivity instead of just finishing.
 */
package sk.callevia.app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivityGenericDetailBinding
import sk.callevia.app.ui.fragment.ArticleDetailFragment
import sk.callevia.app.ui.fragment.CaravanDetailFragment
import sk.callevia.app.ui.fragment.EventDetailFragment
import sk.callevia.app.ui.fragment.PlaceDetailFragment
import sk.callevia.app.ui.fragment.PoiDetailFragment
import sk.callevia.app.ui.fragment.TrackDetailFragment
import sk.callevia.common.data.callevia.model.Poi

class GenericDetailActivity : AppCompatActivity() {

    /**
     * These keys serve both as intent extras and as saved-state keys, so readBundle handles both
     * sources.
     */
    companion object {
        const val EXTRA_CARAVAN_ID = "sk.callevia.app.ExtraCaravanId"
        const val EXTRA_PLACE_ID = "sk.callevia.app.ExtraPlaceId"
        const val EXTRA_EVENT_ID = "sk.callevia.app.ExtraEventId"
        const val EXTRA_TRACK_ID = "sk.callevia.app.ExtraTrackId"
        const val EXTRA_ARTICLE_ID = "sk.callevia.app.ExtraArticleId"
        const val EXTRA_POI = "sk.callevia.app.ExtraPoi"
        const val EXTRA_POI_SAVE = "sk.callevia.app.ExtraPoiSave"
        const val EXTRA_TITLE = "sk.callevia.app.ExtraTitle"
    }

    private lateinit var binding: ActivityGenericDetailBinding

    /**
     * Zero means unset, since getInt returns 0 for a missing key.
     */
    private var caravanId: Int = 0
    private var placeId: Int = 0
    private var eventId: Int = 0
    private var trackId: Int = 0
    private var articleId: Int = 0
    private var poi: Poi? = null
    private var poiSave = false
    private var entityTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGenericDetailBinding.inflate(layoutInflater)

        intent?.extras?.also {
            readBundle(it)
        }

        // Saved state is read after the extras, so its values win, as readBundle overwrites every
        // field.
        savedInstanceState?.also {
            readBundle(it)
        }

        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        // This guard stops a second fragment being added when the fragment manager has already
        // restored one after recreation.
        if (supportFragmentManager.backStackEntryCount == 0 &&
            supportFragmentManager.findFragmentById(R.id.activity_generic_detail_fragment) == null) {
            // The first nonzero id in this order wins; for example, placeId 7 with eventId 3 opens
            // PlaceDetailFragment.
            val fragment: Fragment? = when {
                caravanId != 0 -> CaravanDetailFragment.newInstance(caravanId, entityTitle)
                placeId != 0 -> PlaceDetailFragment.newInstance(placeId, entityTitle)
                eventId != 0 -> EventDetailFragment.newInstance(eventId, entityTitle)
                trackId != 0 -> TrackDetailFragment.newInstance(trackId, entityTitle)
                articleId != 0 -> ArticleDetailFragment.newInstance(articleId, entityTitle)
                poi != null -> PoiDetailFragment.newInstance(poi!!, save = poiSave)
                else -> null
            }

            if(fragment != null) {
                // commitNow applies the replacement synchronously, before initViews returns.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.activity_generic_detail_fragment, fragment)
                    .commitNow()
            } else {
                // With no id and no Poi, the container stays empty and only the error message
                // appears.
                Snackbar.make(binding.root, R.string.error_api, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(EXTRA_CARAVAN_ID, caravanId)
        outState.putInt(EXTRA_PLACE_ID, placeId)
        outState.putInt(EXTRA_EVENT_ID, eventId)
        outState.putInt(EXTRA_TRACK_ID, trackId)
        outState.putInt(EXTRA_ARTICLE_ID, articleId)
        outState.putSerializable(EXTRA_POI, poi)
        outState.putBoolean(EXTRA_POI_SAVE, poiSave)
        outState.putString(EXTRA_TITLE, entityTitle)
    }

    private fun readBundle(bundle: Bundle) {
        caravanId = bundle.getInt(EXTRA_CARAVAN_ID)
        placeId = bundle.getInt(EXTRA_PLACE_ID)
        eventId = bundle.getInt(EXTRA_EVENT_ID)
        trackId = bundle.getInt(EXTRA_TRACK_ID)
        articleId = bundle.getInt(EXTRA_ARTICLE_ID)
        poi = bundle.getSerializable(EXTRA_POI) as? Poi
        poiSave = bundle.getBoolean(EXTRA_POI_SAVE)
        // A missing title keeps the current value, which is "" on first read, so a bundle without
        // a title does not erase one read earlier.
        entityTitle = bundle.getString(EXTRA_TITLE, entityTitle)!!
    }

    override fun onBackPressed() {
        // If there are no more fragments in back stack and we cannot navigate up with parent activity then we need to go to main
        if (isTaskRoot && supportFragmentManager.backStackEntryCount == 0) {
            navigateToMainActivity()
        } else {
            super.onBackPressed()
        }
    }

    private fun navigateToMainActivity() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
        // activities above it.
        val intent = Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // If nothing resolves the intent, back does nothing here.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            // finishAffinity also finishes the activities below this one in the task that share
            // its affinity.
            finishAffinity()
        }
    }
}
