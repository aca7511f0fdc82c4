/*
 * Builds a shelf's summary header inside a lazy grid: a full-width column that can be dragged
 * vertically, holding a tinted handle, the shelf title and a line with the book count and total
 * duration. Drag deltas accumulate into the shared scope state, a SnapSettleEffect runs when the
 * drag stops, and a CollapseLayerBlock built from state and cornerRadius supplies the column's
 * graphics layer. Each lambda is cached in a composer slot and rebuilt only when its captured
 * inputs change, so the remembered-value reads must keep this order.
 */
package app.audiobook.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import theme.LoadingDefaults

/**
 * tint holds packed colour bits and is turned back into a Color wherever it is used; scope is the
 * drag offset that both drag handlers receive.
 */
class BookSummaryItem(
    @JvmField val session: Density,
    @JvmField val onClick: () -> Unit,
    @JvmField val state: PlaybackState2,
    @JvmField val cornerRadius: Float,
    @JvmField val scope: MutableState<Float>,
    @JvmField val tint: Long,
    @JvmField val bookInfo: OpenShelf,
    @JvmField val strings: BooksHomeStrings,
) {
    @Composable
    operator fun invoke(
        item: LazyGridItemScope,
    ) {
        val composer = currentComposer
        run {
            val modifier = Modifier
            val paddedModifier = modifier.fillMaxWidth(1.0f).padding(horizontal = 24.dp)
            val empty = Composer.Empty
            // Vertical drag deltas are forwarded to the gesture state
            var onDelta = composer.rememberedValue()
            // Only the empty check guards this lambda, so it is created once and never rebuilt.
            // Deltas are added to scope and clamped at zero: from 10, a delta of -25 gives -15,
            // stored as 0.
            if (onDelta == empty) {
                // Kept here, not by the compiler's lambda memoizing, whose slots would land inside this branch.
                onDelta = @DontMemoize { delta: Float -> scope.value = (scope.value + delta).coerceAtLeast(0f) }
                composer.updateRememberedValue(onDelta)
            }
            val dragState = rememberDraggableState(onDelta as (Float) -> Unit)
            // Using or rather than || makes both changed calls run every time, so each input's
            // slot is updated even when the first already reports a change.
            val dragInputsChanged = composer.changed(session) or composer.changed(onClick)
            var onDragStopped = composer.rememberedValue()
            if (dragInputsChanged || onDragStopped == empty) {
                // SnapSettleEffect captures session, onClick and scope; it becomes the
                // onDragStopped handler, which receives the release velocity.
                onDragStopped = SnapSettleEffect(session, onClick, scope)
                composer.updateRememberedValue(onDragStopped)
            }
            val draggableModifier =
                paddedModifier.draggable(
                    dragState,
                    Orientation.Vertical,
                    onDragStopped = onDragStopped as suspend CoroutineScope.(Float) -> Unit,
                )
            val layerInputsChanged = composer.changed(state) or composer.changed(cornerRadius)
            var layerBlock = composer.rememberedValue()
            if (layerInputsChanged || layerBlock == empty) {
                layerBlock = CollapseLayerBlock(state, cornerRadius, 1)
                composer.updateRememberedValue(layerBlock)
            }
            val layeredModifier = draggableModifier.graphicsLayer(layerBlock as GraphicsLayerScope.() -> Unit)
            // Emit the column layout node
            Column(layeredModifier, horizontalAlignment = Alignment.CenterHorizontally) {
            // Drag handle
            val handleModifier =
                modifier.padding(top = 8.dp).size(36.dp, 5.dp).clip(
                    CircleShape,
                )
            // The handle is 36 by 5 dp, clipped to a circle and filled with the tint at 25% alpha;
            // clicking it calls the same onClick that SnapSettleEffect captures.
            Box(
                handleModifier.background(Color(tint.toULong()).copy(alpha = 0.25f), RectangleShape).clickable(
                    onClick = onClick,
                ),
            )
            Spacer(modifier.height(14.dp))
            val shelfBooks = bookInfo.books
            val titleFontFamily = LoadingDefaults.fontFamily
            val twentyEightSp = 28.sp
            val fontFamily = FontFamily.Default
            Text(
                bookInfo.title,
                color = Color(tint.toULong()),
                fontSize = twentyEightSp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
            )
            // Books with a null durationSec count as zero, so durations 3600, null and 1800 total
            // 5400.
            var totalDuration = 0L
            for (book in shelfBooks) {
                totalDuration += book.durationSec ?: 0L
            }
            val parts = arrayOfNulls<String>(2)
            parts[0] = strings.books(shelfBooks.size)
            // A total of zero or less becomes null, so the duration part stays null and
            // listOfNotNull drops it; three books with no durations show only strings.books(3),
            // with no separator.
            val total: Long? = if (totalDuration <= 0L) null else totalDuration
            parts[1] = total?.let { strings.duration(it) }
            val summary = listOfNotNull(*parts).joinToString(" · ")
            val summaryColor = Color(tint.toULong()).copy(alpha = 0.55f)
            val summaryFontFamily = LoadingDefaults.fontFamily
            Text(
                summary,
                color = summaryColor,
                fontSize = 14.sp,
                fontFamily = fontFamily,
            )
            // Closes the column opened above.
            }
        }
    }
}
