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
    val first: View,
    val second: LibraryViewModel,
    val third: ApiSearchResult,
) : Function0<Unit> {
    override fun invoke() {
        HapticFeedback.perform(this.first, ThemeMode.Light)
        val i = this.second
        val o = this.third
        val x = i.filterState
        val t = LibraryViewModel.titleKey(o)
        // BOOK results are added only when a SourceBook exists in extraMap for the
        // external id and a tracking source is set; otherwise the tap only gives haptic
        // feedback.
        if (o.categoryType == "BOOK") {
            // A key that is already optimistically added is skipped, so repeated taps
            // start no second add task.
            if (!x.value.optimisticallyAddedKeys.contains(t)) {
                val y = (i.extraMap as Map<*, *>)[o.externalId] as SourceBook?
                if (y != null) {
                    val o1 = i.trackingSource
                    if (o1 != null) {
                        x.update { it.copy(addingFromApiId = t, optimisticallyAddedKeys = it.optimisticallyAddedKeys.plus(t)) }
                        i.viewModelScope.launch { i.addBook(o1, y, t) }
                    }
                }
            }
        } else if (!x.value.optimisticallyAddedKeys.contains(t)) {
            x.update { it.copy(optimisticallyAddedKeys = it.optimisticallyAddedKeys.plus(t)) }
            i.viewModelScope.launch { i.addFromApi(o, t) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun kotlinx.collections.immutable.ImmutableSet<*>.plus(key: String) =
        (this as kotlinx.collections.immutable.PersistentSet<String>).add(key)
}
