package app.dbresults

import app.audiobook.ui.ShelfViewModel
import app.library.ContinueItem
import app.library.OpenedBook
import app.library.model.Anime

/**
 * Suspend lambda selected by [kind]: fills external ids, fills titles, or opens a book
 * through the shelf's launcher.
 */
class RepairWriteLambda(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val flag: Boolean,
) : suspend () -> Any? {
    /**
     * The casts assume the argument types match kind; a mismatch throws ClassCastException when
     * invoked.
     */
    override suspend fun invoke() = when (kind) {
        0 -> (first as RepairUseCase).fillMissingExternalIds(second as Anime, third as RepairLogger, flag)
        1 -> (first as RepairUseCase).fillMissingTitles(second as Anime, third as RepairLogger, flag)
        else -> ((first as ShelfViewModel).launcher).openBook(OpenedBook((second as ContinueItem).workId.value, second.narrationId.value, third as String), flag)
    }
}
