package blur

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.kyant.backdrop.backdrops.rememberLayerBackdrop

/** What a blur source lays under its content: [backgroundColor] fills the layer first, so glass over a see-through part blurs that colour. */
class BlurStyle {
    var backgroundColor: Color = Color.Transparent
}

@Composable
fun rememberBlurState(style: BlurStyle.() -> Unit): BlurState {
    val background = BlurStyle().apply(style).backgroundColor
    return BlurState(rememberLayerBackdrop { drawRect(background); drawContent() })
}
