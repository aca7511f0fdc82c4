/*
 * Immutable option for the selection carousel: a title, an optional vector or drawable icon, an
 * accent colour and an optional subtitle.
 */
package app.carousel

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class IosSelectionOption(
    val title: String,
    val icon: ImageVector?,
    val accent: Color,
    val subtitle: String? = null,
    @DrawableRes val iconRes: Int? = null,
)
