/*
 * Puts each non-empty batch of search results into the view model's filter state and sets found,
 * but only while the trimmed search query still equals this collector's query.
 */
package app.home

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref
import kotlinx.collections.immutable.toPersistentList

class UpdateListCollector(
    val viewModel: LibraryViewModel,
    val query: String,
    val found: Ref.BooleanRef,
) : FlowCollector<List<Any?>> {
    override suspend fun emit(value: List<Any?>) {
        val x = this.viewModel.filterState
        // A batch arriving after the query changed is dropped, and an empty batch leaves both the
        // results and found unchanged.
        if (x.value.searchQuery.trim().toString() == this.query) {
            if (!value.isEmpty()) {
                this.found.element = true
                x.update { it.copy(apiSearchResults = value.toPersistentList()) }
            }
        }
    }
}
