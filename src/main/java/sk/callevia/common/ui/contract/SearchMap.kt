/*
 * Starts the map search screen without extras and returns the serialized item it sends back.
 */
package sk.callevia.common.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sk.callevia.common.ui.SearchMapActivity

/**
 * Takes no input, so launch it with null. Returns the picked Caravan, Place or Event, or null.
 */
class SearchMap : ActivityResultContract<Void?, Any?>() {

    override fun createIntent(context: Context, input: Void?) =
        Intent(context, SearchMapActivity::class.java)

    /**
     * The item is typed Any, so callers must check its class; RESULT_OK without the extra also
     * gives null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Any? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(SearchMapActivity.EXTRA_ITEM) else null
}
