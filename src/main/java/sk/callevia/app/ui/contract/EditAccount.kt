/*
 * Opens the account editor with the User to edit under the ExtraUser key. The result only says
 * whether the editor returned RESULT_OK; no updated User comes back through this contract.
 */
package sk.callevia.app.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sk.callevia.app.ui.EditAccountActivity
import sk.callevia.common.data.callevia.model.User

class EditAccount : ActivityResultContract<User, Boolean>() {

    override fun createIntent(context: Context, input: User): Intent =
        Intent(context, EditAccountActivity::class.java)
            .putExtra("sk.callevia.app.ExtraUser", input)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
