package sk.callevia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import sk.callevia.app.ui.MainActivity


/**
 * The start command (README): runs the app against the stub server, saves a screenshot of the
 * screen under target/ and prints its visible texts. `-Dscreen=NAME` opens a bottom-navigation
 * item or clicks a toolbar item (menu_NAME), or any view of that id name, first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val port = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty(sk.callevia.common.Config.HOST_PROPERTY, "http://127.0.0.1:$port/")
        sk.callevia.stub.StubServer.start(port)
        val app = RuntimeEnvironment.getApplication()
        var activity: android.app.Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<ViewGroup>(R.id.fragment_generic_go_theme_categories_grid)
        settle()

        val screen = System.getProperty("screen", "home")
        if (screen != "home") {
            val id = listOf("menu_$screen", screen).map { app.resources.getIdentifier(it, "id", app.packageName) }.first { it != 0 }
            activity.findViewById<View>(id).performClick()
            shadowOf(app).nextStartedActivity?.let { activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<android.app.Activity>, it).setup().get() }
        }
        settle()

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        texts(root).forEach { println(it) }

    }

    /** Lets the background calls of the screen finish. */
    private fun settle() {
        repeat(25) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
