package sk.callevia.app.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.app.ui.CreditDetailActivity
import sk.callevia.common.data.callevia.model.CreditLog

class ApproveCredits : ActivityResultContract<CreditLog, Boolean>() {

    /**
     * The cast picks putExtra's Serializable overload and throws at runtime if CreditLog is not
     * Serializable.
     */
    override fun createIntent(context: Context, input: CreditLog) =
        Intent(context, CreditDetailActivity::class.java)
            .putExtra("sk.callevia.app.ExtraCreditLog", input as Serializable)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
