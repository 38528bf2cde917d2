/*
 * Checks that BlocksContent adds views only for blocks whose isPublished is true: one TextView for
 * the block name and one for each parameter value, with HTML markup reduced to plain text. A block
 * marked unpublished and one with no flag are expected to add nothing, and removeBlocks is
 * expected to remove every child.
 */
package sk.callevia.common.ui

import android.app.Application
import android.widget.TextView
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sk.callevia.common.data.callevia.model.Block
import sk.callevia.common.data.callevia.model.BlockParam
import sk.callevia.common.data.callevia.model.PoiBlock
import sk.callevia.common.ui.widget.BlocksContent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlocksContentTest {

    @Test
    fun showsPublishedBlocksAndDropsTheOthers() {
        val content = BlocksContent(RuntimeEnvironment.getApplication())
        val blocks: List<PoiBlock> = listOf(
            Block(id = 1, name = "Opening", isPublished = true, params = listOf(BlockParam("text", "<b>Welcome</b> in"))),
            Block(id = 2, name = "Draft", isPublished = false, params = listOf(BlockParam("text", "Not yet"))),
            Block(id = 3, name = "Unknown", params = listOf(BlockParam("text", "No flag"))),
            Block(id = 4, name = "Quiz", isPublished = true, params = listOf(BlockParam("question", "How old?"), BlockParam("answer", "600 years"))),
        )

        content.addBlocks(blocks)

        // Every child is cast to TextView, so a child of any other type would make the test fail
        // here.
        val texts = content.children.map { (it as TextView).text.toString() }.toList()
        // Block 1 gives its name, then its text without the bold tag; block 4 gives its name, then
        // each parameter value in order.
        assertEquals(listOf("Opening", "Welcome in", "Quiz", "How old?", "600 years"), texts)

        content.removeBlocks()
        assertEquals(0, content.childCount)
    }
}
