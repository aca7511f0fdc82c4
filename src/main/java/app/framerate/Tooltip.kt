package app.framerate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Tooltip {
    /**
     * The developer frame-rate overlay: counts the frames of the choreographer while it is shown
     * (FrameRateLambda kind 0) and shows the last measured rate.
     */
    @Composable
    fun FrameRateOverlay(modifier: Modifier) {
        val fps = remember { mutableIntStateOf(0) }
        DisposableEffect(Unit) { FrameRateLambda(0, fps).invoke(this) as DisposableEffectResult }
        Text(
            text = "${fps.intValue} FPS",
            modifier = modifier.background(Color.Black.copy(alpha = 0.5f)).padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 12.sp,
        )
    }
}
