/*
 * Fills a lazy list with one AudioReader per CoverPickerItem, handing each row its own item
 * together with the same selection, loading, enabled, id, state, handlers and scrollKey values.
 */
package app.audiobook.detail

import app.log.LazyListScope
import app.manga.reader.ListItemGetter

class CoverPickerList(
    val items: List<CoverPickerItem>,
    val selectedId: Int?,
    val loading: Boolean,
    val onSelect: (CoverPickerItem) -> Unit,
    val enabled: Boolean,
    val id: Long,
    val state: BookDetailsState,
    val handlers: BookDetailsStrings,
    val scrollKey: Long,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val list = items
        // With key null, rows are identified by position, and each row passes list[index] as both
        // book and selected.
        lazyColumn.items(list.size, key = null, contentType = ListItemGetter(13, list)) { index ->
            AudioReader(
                book = list[index],
                selectedId = selectedId,
                selected = list[index],
                loading = loading,
                onSelect = onSelect,
                enabled = enabled,
                id = id,
                state = state,
                handlers = handlers,
                scrollKey = scrollKey,
            )
        }
    }
}
