package blur

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop

/**
 * What a screen's blur source records: the content drawn under [blurSource], which the glass
 * surfaces above it draw blurred.
 */
@Stable
class BlurState(val backdrop: LayerBackdrop)

@Composable
fun rememberBlurState(): BlurState {
    val backdrop = rememberLayerBackdrop()
    return BlurState(backdrop)
}

/** Records this content into [state], so glass drawn with the same state blurs it. */
fun Modifier.blurSource(state: BlurState): Modifier = layerBackdrop(state.backdrop)
