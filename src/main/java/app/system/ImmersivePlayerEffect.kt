/*
 * Hides the system bars while a composable asks for immersive mode, and shows them again when the
 * effect is disposed, which happens when the view or the flag changes or the caller leaves
 * composition.
 */
package app.system

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** While [immersive], the system bars are hidden (a swipe shows them for a moment); they come back after. */
@Composable
fun ImmersivePlayerEffect(immersive: Boolean) {
    val view = LocalView.current
    DisposableEffect(view, immersive) {
        // A context that is not an Activity gives no window and no controller, so the effect then
        // does nothing.
        val window = (view.context as? Activity)?.window
        val controller = window?.let { WindowCompat.getInsetsController(it, view) }
        if (immersive && controller != null) {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
        // Shows the bars only if this effect was immersive, so a non-immersive effect leaves the
        // bars as they were.
        onDispose { if (immersive) controller?.show(WindowInsetsCompat.Type.systemBars()) }
    }
}
