/*
 * Applies a new sort and filter choice to viewModel.filterState. It gives light haptic feedback on
 * view, then replaces the current value with a copy that holds the sort option, direction,
 * normalized filter, tags as a persistent list, and the category.
 */
package app.home

import android.view.View
import app.text.ThemeMode
import kotlinx.collections.immutable.toPersistentList
import app.haptics.HapticFeedback
import app.library.model.LibraryFilter
import app.library.model.SortOption
import kotlin.jvm.functions.Function5
import kotlinx.coroutines.flow.update

class ViewThemeFilterUpdater(
    val view: View,
    val viewModel: LibraryViewModel
) : Function5<SortOption, Boolean, LibraryFilter, List<String>, String, Unit> {
    override fun invoke(
        sort: SortOption,
        sortAscending: Boolean,
        mediaFilter: LibraryFilter,
        selectedTags: List<String>,
        selectedCategory: String,
    ) {
        val theme = ThemeMode.Light
        HapticFeedback.perform(view, theme)
        // MutableStateFlow.update may run this lambda more than once if another writer changes the
        // state in between. Keeping the haptic call outside the lambda means it fires only once.
        viewModel.filterState.update { current ->
            current.copy(
                sortOption = sort,
                sortAscending = sortAscending,
                libraryFilter = mediaFilter.normalized(),
                filterTags = selectedTags.toPersistentList(),
                // No tags selected clears the category.
                filterCategory = if (selectedTags.isEmpty()) "" else selectedCategory
            )
        }
    }
}
