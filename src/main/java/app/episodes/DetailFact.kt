/*
 * Holds one icon, a label and a text value, with a key that may be null.
 */
package app.episodes

import androidx.compose.ui.graphics.vector.ImageVector

data class DetailFact(
    val key: String?,
    val icon: ImageVector,
    val label: String,
    val value: String,
)
