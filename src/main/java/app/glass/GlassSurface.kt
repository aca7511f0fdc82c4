package app.glass

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import com.kyant.backdrop.Backdrop

/**
 * A glass panel in [shape] over what [backdrop] records (the frosted material, or the surface colour where the
 * backdrop is off), holding [content] (the home search panel's tabs and bar).
 */
@Composable
fun GlassSurface(backdrop: Backdrop, modifier: Modifier, shape: Shape, content: @Composable BoxScope.() -> Unit) {
    val surface = MaterialTheme.colorScheme.surface
    Box(
        modifier.glassOrClassic(backdrop, shape) { background(surface, shape) }.clip(shape),
        contentAlignment = Alignment.CenterStart,
        content = content,
    )
}
