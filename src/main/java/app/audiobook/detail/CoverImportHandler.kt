/*
 * Routes a picker callback by index: index 0 treats the argument as an Int and applies that item
 * selection, and any other index treats it as a nullable Uri and starts a cover import for the
 * opened work.
 */
package app.audiobook.detail

import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CoverImportHandler(
    val viewModel: CoverPickerViewModel,
    val index: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val index = p1 as Int
                viewModel.applyItemSelection(index)
            }

            else -> {
                val uri = p1 as Uri?
                if (uri != null) {
                    val viewModel = viewModel
                    val state = viewModel.mutableState
                    val opened = (state.value as BookDetailsState).opened
                    if (opened != null) {
                        val workId = opened.workId
                        val importer = viewModel.importer
                        if (importer != null) {
                            // Runs only with a non-null uri, an opened book and an importer;
                            // saving is set before the launch, so it is already true when
                            // importCover starts.
                            state.update { it.copy(coverPicker = it.coverPicker.copy(saving = true)) }
                            viewModel.viewModelScope.launch {
                                importCover(viewModel, importer, workId, uri)
                            }
                        }
                    }
                }
            }
        }
    }
}
