package app.audiobook.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import app.grid.ShelfGridItems
import app.manga.reader.ListItemGetter
import app.library.MappedFlow
import app.task.ItemBuilder2

class ShelfGridBuilder(
    val state: OpenShelf,
    val density: androidx.compose.ui.unit.Density,
    val onBack: () -> Unit,
    val theme: PlaybackState2,
    val spacing: Float,
    val modifier: MutableState<Any?>,
    val color: Long,
    val item: AnimeStatsResult,
    val showHeader: Boolean,
    val onClick: (Any?) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        val content = ItemContent(density, onBack, theme, spacing, modifier, color, state, item)
        // Header content, two section rows and the mapped block go first as single grid items with
        // their own spans, in this fixed order, before the book cells.
        scope.item(span = AiringRowsLambda(2)) { content(this) }
        val firstRow = GridSectionRow(item, showHeader, theme, 0)
        scope.item(span = AiringRowsLambda(3)) { firstRow(this) }
        val mapped = MappedFlow(state, theme, onClick, showHeader)
        scope.item(span = AiringRowsLambda(4)) { mapped(this) }
        val secondRow = GridSectionRow(item, showHeader, theme, 1)
        scope.item(span = AiringRowsLambda(5)) { secondRow(this) }
        val books = state.books
        val keyLambda = ItemBuilder2(29)
        val gridItem = ApiClient3(books, theme, spacing, onClick, color)
        // Book cells use the same books list for count, keys and content types, so all three stay
        // aligned.
        scope.items(
            books.size,
            key = ShelfGridItems(1, keyLambda, books),
            contentType = ListItemGetter(18, books),
        ) { index -> gridItem(this, index) }
    }
}
