/*
 * Adapts the shared item picking screen to areas. PickItemsActivity builds the intent from the
 * area ids and parses the confirmed set back, so this contract only supplies the AREAS type.
 */
package sk.callevia.common.ui.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.common.ui.PickItemsActivity

/**
 * Lets the user pick areas by their ids. Returns null when the screen was left without
 * confirming.
 */
class PickAreas : ActivityResultContract<PickAreas.Request, Set<Int>?>() {

    /**
     * Wraps the ids so the input is one serializable value.
     */
    data class Request(val areas: Set<Int>) : Serializable {
        companion object {
            private const val serialVersionUID = -2937005004874722613L
        }
    }

    override fun createIntent(context: Context, input: Request): Intent =
        PickItemsActivity.createIntent(context, PickItemsActivity.Type.AREAS, input.areas)

    override fun parseResult(resultCode: Int, intent: Intent?): Set<Int>? =
        PickItemsActivity.parseResult(resultCode, intent)
}
