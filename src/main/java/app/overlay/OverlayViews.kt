package app.overlay

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.screens.NavHostState
import app.splash.SplashColors
import app.splash.SplashDrawing

/** The splash overlay that SharedNavContent lays over the nav host while navState.overlayVisible holds true. */
object OverlayViews {

    /** Background of the splash, the same dark tone as the splash's exit layer (ExitProgressIndicator.color). */
    val background = Color(0xFF1A0505)

    /** The splash's letters in a light tone on that background, the ring's glow in red. */
    val colors = SplashColors(Color(0xFFF6EDE4), Color(0xFFE5533D), light = false)

    /**
     * Plays the splash timeline once (4.3 s of splash time over 4300 ms, as SplashAnimation's first
     * variant does) and then asks [onDismiss] to take the overlay away. The caller's callback only
     * hides the overlay once the library list has loaded, so after the timeline it is asked again on
     * every frame until the caller removes the overlay (which cancels the effect).
     */
    @Composable
    fun overlay(navState: NavHostState, onDismiss: () -> Unit) {
        val time = remember { Animatable(0f) }
        val finished = remember { mutableStateOf(false) }
        LaunchedEffect(navState) {
            time.animateTo(4.3f, tween(4300, easing = LinearEasing))
            finished.value = true
        }
        if (finished.value) {
            LaunchedEffect(onDismiss) {
                while (true) {
                    onDismiss()
                    withFrameNanos { }
                }
            }
        }
        Box(Modifier.fillMaxSize().background(background)) {
            SplashDrawing.drawSplash({ time.value }, colors, Modifier.fillMaxSize())
        }
    }
}
