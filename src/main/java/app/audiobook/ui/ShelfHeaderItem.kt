/*
 * Composable list header for the shelf screen: a large bold title with a selection toggle pushed
 * to the row's end, and beneath it a dimmer subtitle whose wording is picked from the finished
 * flag, the chapter count or the listened time.
 */
package app.audiobook.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.JsonIds
import theme.LoadingDefaults as ThemeStrings

class ShelfHeaderItem(
    val isFinished: Boolean,
    val book: BooksHomeStrings,
    val chapters: List<Any?>,
    val durationMs: Long,
    val textColor: Color,
    val selected: Boolean,
    val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(lazyItem: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 16.dp, end = 4.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = book.title,
                    color = textColor,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = ThemeStrings.fontFamily,
                )
                // The weighted spacer takes all free width, so the toggle sits at the right edge.
                Spacer(Modifier.weight(1f))
                JsonIds.SelectionToggle(book.toggleLabel, selected, null, onClick)
            }
            // The first match wins: finished, then more than one chapter, then at least a minute.
            // For example, 90000 ms with one chapter goes to duration(90) in seconds, while 59999
            // ms falls to emptyText.
            val subtitle = if (isFinished) {
                book.finishedText
            } else if (chapters.size > 1) {
                book.countText(chapters.size)
            } else if (durationMs >= 60000L) {
                book.listenedText(book.duration(durationMs / 1000))
            } else {
                book.emptyText
            }
            // Same color as the title at 55% alpha, so the subtitle reads as secondary.
            Text(
                text = subtitle,
                color = textColor.copy(alpha = 0.55f),
                fontSize = 15.sp,
                fontFamily = ThemeStrings.fontFamily,
            )
        }
    }
}
