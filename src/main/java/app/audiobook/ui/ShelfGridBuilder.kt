/*
 * Fills a lazy grid for one opened shelf with four full-width rows (summary, an action row, the
 * top books, another action row), then one cell per book of state.books. All rows share theme, the
 * click handler and showHeader, so the header rows and the book cells react to the same inputs.
 */
package app.audiobook.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.manga.reader.ListItemGetter
import com.example.myapplication.audiobooks.data.CachedBook
import screens.ShelfTopBooks

class ShelfGridBuilder(
    val state: OpenShelf,
    val density: androidx.compose.ui.unit.Density,
    val onBack: () -> Unit,
    val theme: PlaybackState2,
    val spacing: Float,
    val modifier: MutableState<Float>,
    val color: Long,
    val item: BooksHomeStrings,
    val showHeader: Boolean,
    val onClick: (Any?) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        val content = BookSummaryItem(density, onBack, theme, spacing, modifier, color, state, item)
        // maxLineSpan makes each header row take the whole grid width, whatever the column count.
        scope.item(span = { GridItemSpan(maxLineSpan) }) { content(this) }
        val firstRow = ActionTextItem(item, showHeader, theme, 1)
        scope.item(span = { GridItemSpan(maxLineSpan) }) { firstRow(this) }
        val mapped = ShelfTopBooks(state, theme, onClick, showHeader)
        scope.item(span = { GridItemSpan(maxLineSpan) }) { mapped(this) }
        val secondRow = ActionTextItem(item, showHeader, theme, 0)
        scope.item(span = { GridItemSpan(maxLineSpan) }) { secondRow(this) }
        val books = state.books
        // Keys join source and id, so the same id from two sources stays distinct; a repeated pair
        // would be a duplicate lazy key.
        val keyLambda = { book: CachedBook -> "${book.source}:${book.bookId}" }
        val gridItem = composableLambdaInstance(802480018, true, BookItemContent2(books, theme, spacing, onClick, color))
        scope.items(
            books.size,
            key = { index -> keyLambda(books[index]) },
            contentType = ListItemGetter(18, books),
        ) { index -> gridItem.invoke(this, index, currentComposer, 0) }
    }
}
