package start

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.overlay.OverlayViews
import app.splash.SplashState
import app.splash.StartupViewModel
import java.util.concurrent.TimeUnit
import java.io.File
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/**
 * The program's start in its host, its remote services answered by the local stand-ins: Robolectric creates the manifest's application (VetroApplication),
 * then launches MainActivity, idles it until its first screen shows and saves the window as
 * target/start.png (through PixelCopy). Run it with the README's start command; `mvn test` leaves it out (no Test suffix).
 */
class StartProgram {

    @Test
    fun start() {
        val missing = listOf("com.example.myapplication.VetroApplication", "com.example.myapplication.MainActivity")
            .filter { runCatching { Class.forName(it, false, javaClass.classLoader) }.isFailure }
        if (missing.isNotEmpty()) {
            val shell = File("build/left-out.txt").readLines().filter { it.startsWith("com/example/myapplication/") }
            fail("Not in the build yet: $missing; the start's files still left out:\n" + shell.joinToString("\n"))
        }
        // The stand-ins for the remote services answer the program's requests (stubs/StubServer).
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        val result = stubs.StubServer().start().use { JUnitCore.runClasses(Launch::class.java) }
        result.failures.forEach { throw it.exception }
    }

    @RunWith(ProcessStartRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Launch {
        @Test
        fun launch() {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName("com.example.myapplication.MainActivity") as Class<out Activity>
        // Frames come only as the looper's clock moves, one every 16 ms as on a 60 Hz display.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        val controller = Robolectric.buildActivity(activityClass).setup()
        val activity = controller.get() as androidx.activity.ComponentActivity
        // The splash waits on real threads (the session check up to 3 s of real time): idle in real time until the
        // start route is decided and its screen shows its own content (home's menu, the welcome's guest button), then let
        // its entrance play.
        val until = System.currentTimeMillis() + 30_000
        fun started() = activity.viewModelStore.keys().mapNotNull { activity.viewModelStore[it] as? StartupViewModel }
            .mapNotNull { (it.state.value as? SplashState.Completed)?.destination }.any { route ->
                val label = if (route == "home") "Menu" else "Continue as Guest"
                app.di.findRoot(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(false).orEmpty().any {
                    label in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } +
                        it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                }
            }
        while (!started() && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        // The glass surfaces draw with RuntimeShader, which needs hardware rendering: the window is taken by PixelCopy.
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        fun take() { PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper())); ShadowLooper.idleMainLooper() }
        // The splash overlay stays over the screen until its timeline has played and the library list has loaded.
        do { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20); take() }
        while (bitmap.getPixel(0, 0) == OverlayViews.background.toArgb() && System.currentTimeMillis() < until)
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        take()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen saved as target/start.png")
        }
    }
}
