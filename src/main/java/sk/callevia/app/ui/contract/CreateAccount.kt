/*
 * Opens the account creation screen with no input, so launch it with null. It yields true only
 * when that screen ends with RESULT_OK, and nothing is read from the returned intent.
 */
package sk.callevia.app.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sk.callevia.app.ui.CreateAccountActivity

class CreateAccount : ActivityResultContract<Void?, Boolean>() {

    override fun createIntent(context: Context, input: Void?) =
        Intent(context, CreateAccountActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
