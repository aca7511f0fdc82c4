package app.imports

import app.audiobook.ui.ShelfViewModel
import app.audiobook.ui.UiState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Imports the books of the granted local folders for [ShelfViewModel.runWithStatus], then sets the
 * screen idle again and hands [onDone] the failure, or null when the import finished.
 */
class ImportTask(
    private val owner: ShelfViewModel,
    private val onDone: (Any?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val failure = try {
            owner.importer.importPending()
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e
        }
        owner.uiState.value = UiState
        onDone(failure)
    }
}
