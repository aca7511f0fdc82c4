package app.audiobook.ui

import androidx.compose.ui.graphics.Color

/** The colours of a placeholder cover: the card, its circle and its line of text. */
data class PlaceholderPalette(val card: Color, val circle: Color, val line: Color)
