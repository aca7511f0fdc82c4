package tmp

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.platform.ViewRootForTest
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import start.ProcessStartRunner
import stubs.StubServer

@RunWith(ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShotTest : ComposeScreen(20_000) {
    @After fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; stopKoin() }

    @Test
    fun shot() { StubServer().start().use {
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (label in (System.getProperty("shot.clicks") ?: "Menu,Sync,Settings").split(",")) { idleUntil { shown(label) }; println("BEFORE $label: " + all().flatMap { texts(it) }); click(label) }
        idleUntil { shown(System.getProperty("shot.wait") ?: "Language") }; repeat(100) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(30) }; idleUntil { true }
        println("TEXTS: " + all().flatMap { texts(it) })
        val window = activity.window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bitmap, { }, Handler(Looper.getMainLooper()))
        ShadowLooper.idleMainLooper()
        File("target/" + (System.getProperty("shot.name") ?: "shot") + ".png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
