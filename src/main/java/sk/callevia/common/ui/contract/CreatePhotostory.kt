/*
 * Starts the photostory creation screen with the whole request as one serializable extra and
 * reports only whether it ended with RESULT_OK.
 */
package sk.callevia.common.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.common.ui.CreatePhotostoryActivity

/**
 * True once a photostory was sent for publishing.
 */
class CreatePhotostory : ActivityResultContract<CreatePhotostory.Request, Boolean>() {

    /**
     * [host] names the portal the photostory is published on.
     */
    data class Request(val userId: Int, val host: String) : Serializable {
        companion object {
            private const val serialVersionUID = 4412771315470187625L
        }
    }

    /**
     * userId and host travel together under one extra rather than under separate keys.
     */
    override fun createIntent(context: Context, input: Request): Intent =
        Intent(context, CreatePhotostoryActivity::class.java)
            .putExtra(CreatePhotostoryActivity.EXTRA_REQUEST, input)

    /**
     * Any returned data is ignored; every other result code gives false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
