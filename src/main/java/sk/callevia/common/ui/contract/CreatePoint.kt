/*
 * Starts the point creation screen without extras and reports whether it ended with RESULT_OK.
 */
package sk.callevia.common.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sk.callevia.common.ui.CreatePointActivity

/**
 * Takes no input, so launch it with null. True once a point was sent.
 */
class CreatePoint : ActivityResultContract<Void?, Boolean>() {

    /**
     * The input is ignored; the intent names only the activity.
     */
    override fun createIntent(context: Context, input: Void?) =
        Intent(context, CreatePointActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
