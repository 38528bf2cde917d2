/*
 * Opens AddToFavoritesActivity with a serializable model under the ExtraModel key. It returns true
 * only for RESULT_OK and ignores the returned intent, so a cancel and a failure both give false.
 */
package sk.callevia.app.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import sk.callevia.app.ui.AddToFavoritesActivity

abstract class AddToFavorites<I : Serializable> : ActivityResultContract<I, Boolean>() {

    override fun createIntent(context: Context, input: I) =
        Intent(context, AddToFavoritesActivity::class.java)
            .putExtra("sk.callevia.app.ExtraModel", input)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
