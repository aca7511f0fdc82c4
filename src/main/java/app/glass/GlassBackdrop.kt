package app.glass

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.emptyBackdrop

/** The backdrop glass surfaces sample: the given one, or nothing while glass is switched off. */
@Composable
fun rememberGlassBackdrop(backdrop: Backdrop): Backdrop {
    val enabled = LocalGlassEnabled.current
    return remember(backdrop, enabled) { if (enabled) backdrop else emptyBackdrop() }
}
