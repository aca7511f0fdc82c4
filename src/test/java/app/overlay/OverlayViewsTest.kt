package app.overlay

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import org.robolectric.annotation.GraphicsMode
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.callbacks.StateCallback
import app.screens.NavHostState
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/** The splash overlay stays for its 4.3 s timeline and leaves once the library list has loaded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OverlayViewsTest {
    @Test
    fun overlayLeavesAfterItsTimelineOnceTheListHasLoaded() {
        // Frames come only as the looper's clock moves, one every 16 ms as on a 60 Hz display.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val navState = NavHostState()
        val listLoaded = mutableStateOf(false)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent {
            // As SharedNavContent shows it: the overlay only while overlayVisible holds, with
            // StateCallback kind 8 as its dismiss callback.
            if (navState.overlayVisible.value) {
                val onDismiss = remember(navState, listLoaded) { StateCallback(8, navState, listLoaded) }
                OverlayViews.overlay(navState, onDismiss)
            }
        }
        advance(1000)
        // The splash draws its letters in their light tone over the dark background.
        val root = controller.get().window.decorView
        val frame = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val pixels = IntArray(frame.width * frame.height).also { frame.getPixels(it, 0, frame.width, 0, 0, frame.width, frame.height) }
        assertTrue(pixels.any { it == OverlayViews.colors.background.toArgb() })
        advance(2000)
        assertTrue(navState.overlayVisible.value)
        // The timeline has ended, but the list has not loaded yet.
        advance(2000)
        assertTrue(navState.overlayVisible.value)
        listLoaded.value = true
        advance(200)
        assertFalse(navState.overlayVisible.value)
    }

    private fun advance(ms: Long) {
        repeat((ms / 100).toInt()) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
    }
}
