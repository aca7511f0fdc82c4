package app.player2

import app.alignment.BookAligner
import app.alignment.SubtitleLoader

/**
 * Runs a [PlayerAction] for one book, cancelling the chapter job that the action replaces.
 */
internal class PlayerActionRunner(
    private val bookId: String?,
    private val asrTextPath: String?,
    private val aligner: BookAligner,
    private val asr: SubtitleLoader,
    private val ui: PlayerStrings,
    private val viewModel: PlayerViewModel,
) {
    /**
     * Does nothing when there is no book id; each action first cancels whichever chapter job it
     * replaces, so aligner and speech recognition never run together for one book.
     */
    fun run(action: PlayerAction) {
        val id = bookId ?: return
        when (action) {
            PlayerAction.GENTLE_RECOVERY -> {
                aligner.cancelJob(id)
                asr.cancel(id)
            }

            PlayerAction.ASR_ALIGN -> {
                aligner.cancelJob(id)
                // Recognition language: Russian for the Russian string set, otherwise left to detection.
                asr.startRecovery(id, if (ui.russian) "ru" else null, viewModel::onRecoveryFinished)
            }

            // Cancels recognition even when no text path exists, leaving no job running.
            PlayerAction.DRAFT_ALIGN -> {
                asr.cancel(id)
                val asrText = asrTextPath
                if (asrText != null) {
                    aligner.startJob(id, asrText, viewModel::onRecoveryFinished)
                }
            }
        }
    }
}
