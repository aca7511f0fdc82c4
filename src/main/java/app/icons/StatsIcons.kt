package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

/** The stats screen's icons: the titles card, the score card and the arrow at a row's end. */
fun titlesIcon(): ImageVector = Icons.AutoMirrored.Filled.List

fun scoreIcon(): ImageVector = Icons.Filled.Star

fun rowTrailingIcon(): ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight
