package app.home

import android.view.View
import androidx.lifecycle.viewModelScope
import app.anilist.ApiSearchResult
import app.haptics.HapticFeedback
import app.restriction.SourceBook
import app.text.ThemeMode
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A search result's add button (the search row builds it as ItemClickAction; its body is ActionLambda's kind 0,
 * moved here from that merged holder). The result's key is marked added at once and the add runs in the view
 * model's scope; a key already marked starts no second add.
 */
class ItemClickAction(
    val view: View,
    val viewModel: LibraryViewModel,
    val result: ApiSearchResult,
) : Function0<Unit> {
    override fun invoke() {
        HapticFeedback.perform(this.view, ThemeMode.Light)
        val filterState = viewModel.filterState
        val key = LibraryViewModel.titleKey(result)
        // BOOK results are added only when a SourceBook exists in extraMap for the
        // external id and a tracking source is set; otherwise the tap only gives haptic
        // feedback.
        if (result.categoryType == "BOOK") {
            // A key that is already optimistically added is skipped, so repeated taps
            // start no second add task.
            if (!filterState.value.optimisticallyAddedKeys.contains(key)) {
                val book = (viewModel.extraMap as Map<*, *>)[result.externalId] as SourceBook?
                if (book != null) {
                    val source = viewModel.trackingSource
                    if (source != null) {
                        filterState.update { it.copy(addingFromApiId = key, optimisticallyAddedKeys = it.optimisticallyAddedKeys.plus(key)) }
                        viewModel.viewModelScope.launch { viewModel.addBook(source, book, key) }
                    }
                }
            }
        } else if (!filterState.value.optimisticallyAddedKeys.contains(key)) {
            filterState.update { it.copy(optimisticallyAddedKeys = it.optimisticallyAddedKeys.plus(key)) }
            viewModel.viewModelScope.launch { viewModel.addFromApi(result, key) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun kotlinx.collections.immutable.ImmutableSet<*>.plus(key: String) =
        (this as kotlinx.collections.immutable.PersistentSet<String>).add(key)
}
