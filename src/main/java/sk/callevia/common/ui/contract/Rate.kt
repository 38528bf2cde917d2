/*
 * Starts the ratings screen with the whole request as one extra and reports only whether it ended
 * with RESULT_OK.
 */
package sk.callevia.common.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.common.ui.RatingsActivity

/**
 * Shows the ratings of an entity and lets the user add or edit one. True when a rating was
 * added or changed.
 */
class Rate : ActivityResultContract<Rate.Request, Boolean>() {

    /**
     * [type] is the class of the rated entity (Place, Event, Caravan or Photostory) and
     * [referenceId] its id.
     */
    data class Request(
        val referenceId: Int,
        val type: Class<*>,
        val title: String,
        val userId: Int,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -5104183925290727455L
        }
    }

    /**
     * The Class object in the request is serializable, so the whole request can go into one extra.
     */
    override fun createIntent(context: Context, input: Request): Intent =
        Intent(context, RatingsActivity::class.java)
            .putExtra(RatingsActivity.EXTRA_REQUEST, input)

    /**
     * The returned intent is not read; only the result code counts.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
