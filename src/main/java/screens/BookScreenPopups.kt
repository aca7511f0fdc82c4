package screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.audiobook.ui.BooksHomeStrings
import app.audiobook.ui.OpenShelf
import app.audiobook.ui.PageSlotCallback
import app.audiobook.ui.PlaybackState2
import app.audiobook.ui.ShelfGridBuilder
import app.audiobook.ui.ShelfListBuilder
import app.audiobook.ui.drawBookCover
import app.library.ContinueItem
import kotlin.math.roundToInt
import theme.backgroundBrush

/**
 * The books page's parts that its body (BookScreenContent) composes: the list of shelves, the shelf opened from it
 * and the covers flying between the two.
 */
object BookScreenPopups {
    /**
     * The page's list ([ShelfListBuilder]): the header with the folder button (its label says so while [importing]),
     * the book listened to last and the shelves; a shelf card opens the shelf, a card that failed to load asks again.
     */
    @JvmStatic
    @Composable
    fun BookItemList(
        strings: BooksHomeStrings,
        dark: Boolean,
        recent: List<ContinueItem>,
        now: Long,
        shelves: List<OpenShelf>,
        palette: PlaybackState2,
        failed: Set<String>,
        onRetry: (String) -> Unit,
        onContinue: (Any?, Any?) -> Unit,
        onOpenShelf: (Any?) -> Unit,
        onAddFolder: () -> Unit,
        importing: Boolean,
    ) {
        val labels = if (importing) remember(strings) { strings.whileImporting() } else strings
        val ink = if (dark) Color.White else Color(0xFF111111)
        val first = recent.firstOrNull()
        val total = first?.totalMs
        val finished = first != null && total != null && total > 0 && first.globalMs >= total
        LazyColumn(
            Modifier.fillMaxSize().statusBarsPadding(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = ShelfListBuilder(
                recent, shelves, finished, labels, first?.globalMs ?: 0L, ink, dark, if (importing) ({}) else onAddFolder,
                onContinue, now, failed, palette, onOpenShelf, { shelf -> onRetry((shelf as OpenShelf).key) },
            ),
        )
    }

    /**
     * The open shelf over the list ([ShelfGridBuilder]): its summary (dragged down, or its handle tapped, it closes),
     * its first three books, then all of them; back closes it too.
     */
    @JvmStatic
    @Composable
    fun OpenShelfPanel(
        shelf: OpenShelf,
        strings: BooksHomeStrings,
        dark: Boolean,
        palette: PlaybackState2,
        onBook: (Any?) -> Unit,
        onClose: () -> Unit,
    ) {
        val density = LocalDensity.current
        val drag = remember(shelf.key) { mutableStateOf(0f) }
        val ink = if (dark) Color.White else Color(0xFF111111)
        BackHandler(onBack = onClose)
        Box(Modifier.fillMaxSize().graphicsLayer { translationY = drag.value }) {
            // The page shows through while the shelf opens and closes.
            Box(Modifier.matchParentSize().graphicsLayer { alpha = palette.scale.value.coerceIn(0f, 1f) }.background(backgroundBrush(dark)))
            LazyVerticalGrid(
                GridCells.Fixed(3),
                Modifier.fillMaxSize().statusBarsPadding(),
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = ShelfGridBuilder(
                    shelf, density, onClose, palette, with(density) { 48.dp.toPx() }, drag, ink.value.toLong(), strings, dark, onBook,
                ),
            )
        }
    }

    /** While a shelf opens or closes, its first three covers fly between the card's fan and the open shelf. */
    @JvmStatic
    @Composable
    fun OpenShelfOverlay(palette: PlaybackState2, shelf: OpenShelf) {
        val progress = palette.scale.value
        if (progress <= 0.001f || progress >= 0.999f) return
        val from = palette.loadedBooks.value
        val to = palette.pendingBooks.value
        val density = LocalDensity.current
        Box(Modifier.fillMaxSize()) {
            for (index in 0 until 3) {
                val book = shelf.books.getOrNull(index) ?: continue
                val start = from.getOrNull(index) ?: continue
                val end = to.getOrNull(index) ?: continue
                val rect = lerp(start, end, progress)
                drawBookCover(
                    book,
                    Modifier.offset { IntOffset(rect.left.roundToInt(), rect.top.roundToInt()) }
                        .size(with(density) { rect.width.toDp() }, with(density) { rect.height.toDp() }),
                )
            }
        }
    }
}

/**
 * An open shelf's first three books, large; their places are where the covers fly to ([PageSlotCallback]), and they
 * show once the flight ends.
 */
class ShelfTopBooks(
    private val shelf: OpenShelf,
    private val palette: PlaybackState2,
    private val onClick: (Any?) -> Unit,
    private val dark: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            for (index in 0 until 3) {
                val book = shelf.books.getOrNull(index)
                Box(Modifier.weight(1f)) {
                    if (book != null) {
                        val place = remember(palette, index) { PageSlotCallback(index, palette) }
                        val fade = remember(palette, index) { PageSlotCallback(palette, index) }
                        drawBookCover(
                            book,
                            Modifier.fillMaxWidth().aspectRatio(2f / 3f)
                                .onGloballyPositioned(place as (LayoutCoordinates) -> Unit)
                                .graphicsLayer(fade as GraphicsLayerScope.() -> Unit)
                                .clickable { onClick(book) },
                        )
                    }
                }
            }
        }
    }
}
