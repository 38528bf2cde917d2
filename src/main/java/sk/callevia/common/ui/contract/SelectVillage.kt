/*
 * Starts the village picker with the current village id and returns both the result code and the
 * village read from the reply.
 */
package sk.callevia.common.ui.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.ui.SelectVillageActivity

/**
 * Lets the user pick a village. A result of RESULT_OK without a village means the whole country
 * was picked.
 */
class SelectVillage : ActivityResultContract<SelectVillage.Request, SelectVillage.Result>() {

    /**
     * [villageId] is the village picked so far, 0 for none.
     */
    data class Request(val villageId: Int) : Serializable {
        companion object {
            private const val serialVersionUID = 6345262925612350178L
        }
    }

    /**
     * Keeps the raw result code so callers can tell a cancel from an OK without a village, which a
     * null village alone could not show.
     */
    class Result(val resultCode: Int, val village: Village?)

    override fun createIntent(context: Context, input: Request): Intent =
        Intent(context, SelectVillageActivity::class.java)
            .putExtra(SelectVillageActivity.EXTRA_VILLAGE_ID, input.villageId)

    /**
     * The village is read whatever the code is; a missing extra or an extra of another type gives
     * null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) =
        Result(resultCode, intent?.getSerializableExtra(SelectVillageActivity.EXTRA_VILLAGE) as? Village)
}
