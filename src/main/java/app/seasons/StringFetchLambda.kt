/*
 * Invoking it sends text to itemRepository, with mode choosing both the call and the language.
 */
package app.seasons

import app.anilist.Language

// File: app/seasons/StringFetchLambda.kt
internal class StringFetchLambda(
    private val repository: BackgroundTaskScheduler,
    private val text: String,
    private val mode: Int
) {
    suspend operator fun invoke(): Result<Any?> {
        // Mode 0 updates with 5 in EN, mode 1 sets text active in RU, and any other mode patches
        // with 5 in EN.
        return when (mode) {
            0 -> repository.itemRepository.updateEntry(5, text, Language.EN)
            1 -> repository.itemRepository.setActive(text, Language.RU, true)
            else -> repository.itemRepository.patchEntry(5, text, Language.EN)
        }
    }
}
