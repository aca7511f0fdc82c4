package app.overlay

import android.app.Application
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

/** Job 3: the splash overlay stays for its 4.3 s timeline and leaves once the library list has loaded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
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
        advance(3000)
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
