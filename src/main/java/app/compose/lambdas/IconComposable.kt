package app.compose.lambdas

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Material3's Icon for an [ImageVector], for callers that hold the composer themselves. Bit 3 of
 * [defaults] keeps the default tint (the current content colour).
 */
object IconComposable {
    fun icon(
        imageVector: ImageVector,
        contentDescription: String?,
        modifier: Modifier,
        tint: Long,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        val content: @Composable () -> Unit = {
            if (defaults and 8 != 0) {
                Icon(imageVector, contentDescription, modifier)
            } else {
                Icon(imageVector, contentDescription, modifier, Color(tint.toULong()))
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
