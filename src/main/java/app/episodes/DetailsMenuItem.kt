/*
 * Holds the data for one details menu entry, with optional accent and haptic settings and its
 * click action.
 */
package app.episodes

import app.text.ThemeMode
import androidx.compose.ui.graphics.vector.ImageVector

data class DetailsMenuItem(
    val icon: ImageVector,
    val label: String,
    val accent: Boolean = false,
    /**
     * Optional haptic type for this item.
     */
    val haptic: ThemeMode? = null,
    val onClick: () -> Unit,
)
