/*
 * Opens the credit detail screen with a CreditQr under the ExtraCreditQr key. The result is true
 * only when that screen ends with RESULT_OK; any other code, including a cancel, gives false.
 */
package sk.callevia.app.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sk.callevia.app.ui.CreditDetailActivity
import sk.callevia.common.data.callevia.model.CreditQr

class ChargeCredits : ActivityResultContract<CreditQr, Boolean>() {

    override fun createIntent(context: Context, input: CreditQr) =
        Intent(context, CreditDetailActivity::class.java)
            .putExtra("sk.callevia.app.ExtraCreditQr", input)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
