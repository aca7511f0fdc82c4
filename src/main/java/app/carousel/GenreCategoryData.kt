/*
 * Immutable bundle of a category's key, label, genre names and accent colour.
 */
package app.carousel

import androidx.compose.ui.graphics.Color

data class GenreCategoryData(
    val key: String,
    val label: String,
    val genres: List<String>,
    val accentColor: Color
)
