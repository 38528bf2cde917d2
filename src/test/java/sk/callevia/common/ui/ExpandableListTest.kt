/*
 * Checks that ExpandableList shows plain items at once, keeps a group's items hidden, and shows
 * them after the group's title is clicked. Views are found by their text with a depth-first
 * search. Visibility is judged over a view's chain of parents up to the list.
 */
package sk.callevia.common.ui

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sk.callevia.common.ui.widget.ExpandableList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpandableListTest {

    /**
     * Depth-first: returns the first TextView whose text equals the given text exactly, or null
     * when there is none.
     */
    private fun View.find(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> children.firstNotNullOfOrNull { it.find(text) }
        else -> null
    }

    /**
     * Visible when it and every parent up to the list are VISIBLE.
     */
    private fun View.visibleIn(list: View): Boolean =
        generateSequence(this) { it.parent as? View }.takeWhile { it !== list }.all { it.visibility == View.VISIBLE }

    @Test
    fun clickOnAGroupExpandsItsItems() {
        val list = ExpandableList(RuntimeEnvironment.getApplication())
        list.setItems(listOf(
            ExpandableList.ListItem("Season", "May - September"),
            ExpandableList.GroupItem("Vehicles for sale", listOf(ExpandableList.VListItem("Brands", "Hymer, Knaus"))),
        ))

        val brands = list.find("Brands")!!
        assertTrue(list.find("Season")!!.visibleIn(list))
        assertFalse(brands.visibleIn(list))

        // A click on the group's title text is expected to expand that group's items.
        list.find("Vehicles for sale")!!.performClick()

        assertTrue(brands.visibleIn(list))
        assertTrue(list.find("Hymer, Knaus")!!.visibleIn(list))
    }
}
