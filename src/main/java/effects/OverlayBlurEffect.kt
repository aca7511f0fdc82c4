package effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

/** Calls [onChange] each time [shown] turns, while [enabled], so the blurred layer under an overlay redraws. */
@Composable
fun OverlayBlurEffect(shown: Boolean, enabled: Boolean, onChange: () -> Unit) {
    val first = remember { booleanArrayOf(true) }
    LaunchedEffect(shown) {
        if (first[0]) first[0] = false else if (enabled) onChange()
    }
}
