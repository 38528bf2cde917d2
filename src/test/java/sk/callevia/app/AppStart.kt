/*
 * Launches MainActivity under Robolectric against the local stub server, optionally moves to
 * another screen, waits for its network traffic to settle, then draws the window into a PNG under
 * target/ and prints the non-blank texts it shows. The order matters: the server is started first
 * and its host printed, the manifest's content providers are set up next, and only then is the
 * activity built. The stub server's request log is the signal for when the screen is done loading.
 */
package sk.callevia.app

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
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
import sk.callevia.common.LocalStubServer

/**
 * The start command (README), not a test: runs the app against the stub server, saves a
 * screenshot under target/ and prints the visible texts. `-Dscreen=NAME` first clicks the
 * bottom-navigation or toolbar item menu_NAME, or else the view with the id NAME.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = LocalStubServer.start()
        println("Stub server at ${System.getProperty(sk.callevia.common.Config.HOST_PROPERTY)}")
        val app = RuntimeEnvironment.getApplication()
        // the manifest's content providers, which a device starts with the process (Robolectric does not)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // A var, because a click can start another activity of this package, which then replaces
        // this one as the screen to capture.
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val themes = activity.findViewById<ViewGroup>(R.id.fragment_generic_go_theme_categories_grid)
        // Home counts as loaded once the theme grid has more than one child, so the click below
        // acts on a filled screen.
        waitUntil(30_000) { themes.childCount > 1 }

        val screen = System.getProperty("screen", "home")
        if (screen != "home") {
            // Tries menu_NAME before NAME, so screen=map resolves to menu_map. getIdentifier gives
            // 0 for unknown names, so if neither exists first() throws NoSuchElementException.
            val id = listOf("menu_$screen", screen).map { app.resources.getIdentifier(it, "id", app.packageName) }.first { it != 0 }
            activity.findViewById<View>(id).performClick()
            // Only intents aimed at this app's own package are built and set up; an external
            // intent, such as a browser, leaves the current activity in place.
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }?.let {
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
        }
        // lets the screen's calls to the server finish: no new request for half a second
        var seen = -1
        // Each pass sleeps 500 ms and then compares the request count with the previous pass.
        // Since seen starts at -1, the first pass never matches, so the wait lasts at least a
        // second; for counts 7, 9, 9 it ends on the third pass.
        waitUntil(30_000) { Thread.sleep(500); (server.requests.size == seen).also { seen = server.requests.size } }

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, one file per screen name, overwritten on
        // every run.
        val file = File("target/screen-$screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        shownTexts(root).filter { it.isNotBlank() }.forEach { println(it) }
    }
}
