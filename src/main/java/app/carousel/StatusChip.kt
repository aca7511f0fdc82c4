/*
 * Draws a card's watch status as a one-line pill whose fill is the theme's onSurface at 8% laid
 * over the card's container colour, so the pill tints whatever colour the card has.
 */
package app.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.anilist.Language
import app.library.model.WatchStatus

/** A library card's watch status in the card's language; nothing without one. */
@Composable
fun StatusChip(status: WatchStatus?, language: Language, containerColor: Color) {
    // With no status nothing is drawn, so no empty pill appears.
    if (status == null) return
    // Only RU takes the Russian name; every other language shows the English one.
    Text(
        text = if (language == Language.RU) status.russian else status.english,
        modifier = Modifier.background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f).compositeOver(containerColor), CircleShape)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        fontSize = 11.sp,
        maxLines = 1,
    )
}
