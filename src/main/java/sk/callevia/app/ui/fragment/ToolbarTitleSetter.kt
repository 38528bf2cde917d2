/*
 * Callback that writes each text it receives into the captured toolbar's title.
 */
package sk.callevia.app.ui.fragment

import androidx.appcompat.widget.Toolbar

internal class ToolbarTitleSetter(private val toolbar: Toolbar) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        toolbar.title = charSequence
    }
}
