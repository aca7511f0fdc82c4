/*
 * Shows a Material circular progress spinner with a 3 dp stroke in the caller's colour, sized and
 * placed by the given modifier.
 */
package app.anime

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A spinning ring in [color] while something loads. */
@Composable
fun LoadingIndicator(modifier: Modifier, color: Color) {
    CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = 3.dp)
}
