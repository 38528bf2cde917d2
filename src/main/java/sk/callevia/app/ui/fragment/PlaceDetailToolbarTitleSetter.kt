/*
 * Sets the given title on the held toolbar, passing a null title straight through.
 */
package sk.callevia.app.ui.fragment

import androidx.appcompat.widget.Toolbar

private class PlaceDetailToolbarTitleSetter(
    private val toolbar: Toolbar
) : (CharSequence?) -> Unit {
    override fun invoke(title: CharSequence?) {
        toolbar.title = title
    }
}
