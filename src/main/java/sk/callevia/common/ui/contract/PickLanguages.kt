/*
 * Adapts the shared item picking screen to languages and takes the id set directly, without a
 * request wrapper; PickItemsActivity builds the intent and parses the result.
 */
package sk.callevia.common.ui.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sk.callevia.common.ui.PickItemsActivity

/**
 * Lets the user pick languages by their ids. Returns null when the screen was left without
 * confirming.
 */
class PickLanguages : ActivityResultContract<Set<Int>, Set<Int>?>() {

    override fun createIntent(context: Context, input: Set<Int>): Intent =
        PickItemsActivity.createIntent(context, PickItemsActivity.Type.LANGUAGES, input)

    /**
     * Result parsing is shared with PickAreas.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Set<Int>? =
        PickItemsActivity.parseResult(resultCode, intent)
}
