package sk.callevia.app.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.app.ui.EditAccountActivity
import sk.callevia.common.data.callevia.model.User

class EditAccount : ActivityResultContract<User, Boolean>() {

    /**
     * The cast picks putExtra's Serializable overload and throws if User is not Serializable.
     */
    override fun createIntent(context: Context, input: User): Intent =
        Intent(context, EditAccountActivity::class.java)
            .putExtra("sk.callevia.app.ExtraUser", input as Serializable)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
