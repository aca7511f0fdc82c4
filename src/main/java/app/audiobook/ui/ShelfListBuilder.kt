/*
 * Fills a lazy list with a header row keyed "header" and then one row per shelf keyed by its key,
 * both built from the same strings, selection flag and theme. The header gets recentBooks as its
 * chapter list and showAll as its finished flag, so its subtitle follows those.
 */
package app.audiobook.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import app.library.ContinueItem
import app.manga.reader.ListItemGetter
import kotlin.collections.firstOrNull

class ShelfListBuilder(
    val recentBooks: List<ContinueItem>,
    val shelves: List<OpenShelf>,
    val showAll: Boolean,
    val book: BooksHomeStrings,
    val progressMs: Long,
    val durationMs: Color,
    val selected: Boolean,
    val onBack: () -> Unit,
    val onBookClick: (Any?, Any?) -> Unit,
    val position: Long,
    val expandedIds: Set<String>,
    val theme: PlaybackState2,
    val onPlay: (Any?) -> Unit,
    val onDelete: (Any?) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val headerBook = book
        val books = recentBooks
        val isSelected = selected
        // Arguments pass by position: progressMs becomes the header's duration and the Color field
        // durationMs becomes its text color.
        val header = ShelfHeaderItem(showAll, headerBook, books, progressMs, durationMs, isSelected, onBack)
        scope.item(key = "header") { header(this) }
        val first = books.firstOrNull()
        if (first != null) {
            // Its card (ContinueBlock kind 3: PlayerScreenKt's PlayerContent, resuming through onBookClick) is out of
            // the build (build/left-out.txt).
        }
        val keyLambda = { shelf: OpenShelf -> shelf.key }
        val showcase = ShowcaseItemContent(
            shelves,
            headerBook,
            position,
            expandedIds,
            theme,
            onPlay,
            onDelete,
            isSelected,
        )
        // Shelf keys share the list with "header", so no shelf may use that key.
        scope.items(
            shelves.size,
            key = { index -> keyLambda(shelves[index]) },
            contentType = ListItemGetter(17, shelves),
        ) { index -> showcase(this, index) }
    }
}
