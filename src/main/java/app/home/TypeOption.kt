/*
 * One selectable media type option, pairing a nullable filter with its label, icon, accent and
 * subtitle.
 */
package app.home

import app.library.model.MediaType2
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class TypeOption(
    val filter: MediaType2?,
    val label: String,
    val icon: ImageVector,
    val accent: Color,
    val subtitle: String
)
