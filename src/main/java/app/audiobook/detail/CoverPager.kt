/*
 * Renders one pager page for the cover picker view model. Page 0 shows EditSheet, built from the
 * current BookDetailsState, the loading flag and callbacks bound to viewModel, scope, store and
 * saveState. Every other page shows BookDetails with a selection handler. Each call reads state
 * afresh and creates new callback objects.
 */
package app.audiobook.detail

import androidx.compose.runtime.Composable
import app.actions.ViewModelCallback
import app.settings.ui.ViewModelActionRef
import app.ui.updates.StateSetter
import app.ui3.FontWeightValue
import app.ui3.PagerScope
import com.example.myapplication.audiobooks.data.remote.web.ActionDispatchFunction
import kotlinx.coroutines.CoroutineScope
import l2.s_2
import o1.c3_2
import o1.e1

internal class CoverPager(
    val title: String,
    val subtitle: String,
    val book: BookDetailsStrings,
    val expanded: Boolean,
    val pagerState: s_2,
    val viewModel: CoverPickerViewModel,
    val scope: CoroutineScope,
    val store: FontWeightValue,
    val onClose: (Provider) -> Unit,
    val isSelected: Boolean,
    val coverState: e1,
    val loadingState: c3_2,
    val saveState: e1,
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: PagerScope,
        i: Int,
    ) {
        val invoke = i
        if (invoke == 0) {
            // Both state reads are unchecked casts, so a value that is not a BookDetailsState or a
            // Boolean throws ClassCastException here.
            val handlers = coverState.value as BookDetailsState
            val t1 = loadingState.value as Boolean
            val strings = ViewModelCallback(viewModel, 8)
            val store = CoroutineLauncher(this.scope, this.store, 0)
            val onSave = ViewModelActionRef(viewModel, 3)
            val onShowCover = ActionDispatchFunction(viewModel, 23)
            val onChoose = ViewModelActionRef(viewModel, 4)
            val t2 = StateSetter(saveState, 17)
            // Parameter names and local names differ: onSave gets the launcher that runs
            // MARK_NOT_LISTENED, onShowCover gets ViewModelActionRef 3, onImportGallery gets
            // ActionDispatchFunction 23, and onQueryChange gets a StateSetter over saveState.
            EditSheet(
                title = title,
                subtitle = subtitle,
                state = handlers,
                loading = t1,
                book = book,
                expanded = expanded,
                pagerState = pagerState,
                onSelect = strings,
                onSave = store,
                onShowCover = onSave,
                onImportGallery = onShowCover,
                onClose = onClose,
                onChoose = onChoose,
                onQueryChange = t2,
            )
        } else {
            val state = coverState.value as BookDetailsState
            // BookDetails receives handler index 0 as onImportGallery, which casts its argument to
            // Int and calls applyItemSelection.
            val onShowSearch = CoverImportHandler(viewModel, 0)
            BookDetails(
                state = state,
                handlers = book,
                expanded = expanded,
                pagerState = pagerState,
                isSelected = isSelected,
                onImportGallery = onShowSearch,
            )
        }
    }
}
