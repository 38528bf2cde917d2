/*
 * Function reference to Toolbar.setTitle bound to a receiver object; invoking it sets that
 * toolbar's title, so a receiver that is not a Toolbar fails with ClassCastException.
 */
package sk.callevia.app.ui.fragment

import androidx.appcompat.widget.Toolbar
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ToolbarTitleReference(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, Toolbar::class.java, "setTitle", "setTitle(Ljava/lang/CharSequence;)V", 0),
    Function1<CharSequence, Any?> {
    override fun invoke(title: CharSequence) {
        (this.receiver as Toolbar).title = title
    }
}
