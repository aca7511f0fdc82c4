/*
 * Renders one shelf row of a lazy list. It builds a book-count label and a freshness line from the
 * shelf's fetch time. It passes the row's layout coordinates to a remembered ShelfAction. It then
 * hands everything to drawBookSection with a click modifier: a shelf with books opens, and an
 * empty shelf with a cached entry is removed.
 */
package app.audiobook.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

class ShowcaseItemContent(
    private val items: List<OpenShelf>,
    private val labels: BooksHomeStrings,
    private val nowMillis: Long,
    private val cachedIds: Set<String>,
    private val state: PlaybackState2,
    private val onOpen: (OpenShelf) -> Unit,
    private val onRemove: (OpenShelf) -> Unit,
    private val compact: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val books = item.books
        val isShowcase = item.key == "showcase_v3"
        // Every shelf counts all its books (the showcase's too: its books carry no availability of their own).
        val count = books.size
        val booksLabel = labels.books(count)
        // Library shelves get no meta line. Otherwise the age in whole minutes picks the unit, so
        // 150 minutes gives hoursAgo(2). With no fetch time, a cached key shows the failure label
        // and any other key shows loading.
        val meta: String = if (item.library) ""
            else item.fetchedAt?.let { fetchedAt ->
                val minutes = ((nowMillis - fetchedAt) / 60_000).toInt()
                labels.updated(
                    when { minutes < 1 -> labels.justNow; minutes < 60 -> labels.minutesAgo(minutes)
                        // Integer division floors, so 1500 minutes gives daysAgo(1).
                        minutes < 24 * 60 -> labels.hoursAgo(minutes / 60); else -> labels.daysAgo(minutes / (24 * 60)) },
                )
            } ?: if (item.key in cachedIds) labels.shelfFailed else labels.loading
        // An empty shelf shows no count label, rather than a zero count.
        val bookPageCount = if (books.isNotEmpty()) booksLabel else ""
        // Remembering keeps one callback instance while state and item stay the same.
        val showcasePageKey = remember(state, item) { ShelfAction(state, item, 0) }
        val positioned = Modifier.onGloballyPositioned(showcasePageKey as (LayoutCoordinates) -> Unit)
        val openKey = remember { MutableInteractionSource() }
        // Clicking is enabled only for shelves with books or a cached entry.
        val modifier = positioned.clickable(
            openKey,
            null,
            books.isNotEmpty() || item.key in cachedIds,
            null,
            null,
            remember(item, onOpen, onRemove) { { if (books.isNotEmpty()) onOpen(item) else onRemove(item) } },
        )
        // The last argument is a second remembered ShelfAction, of kind 2, passed as a function
        // from an Int to a Modifier.
        drawBookSection(
            item.title,
            item.subtitle.orEmpty(),
            meta,
            bookPageCount,
            books,
            compact,
            modifier,
            remember(state, item) { ShelfAction(state, item, 2) } as (Int) -> Modifier,
        )
    }
}
