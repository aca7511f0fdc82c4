package com.example.myapplication.audiobooks.chapters

import app.chapters.ChapterAnalyzer
import app.player2.PlayerStrings
import app.player2.PlayerViewModel
import app.restriction.AudiobookResolver
import chapters.ChapterIndex
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import media.Chapter
import media.VariantId

/** The chapters found for a book, and whether the search for them is done. */
data class RecoveredChapters(val chapters: List<Chapter>, val isComplete: Boolean)

/** The chapters of the book that plays, by its variant; the player reads its parts from them. */
class ChapterRecoveryStore {
    private val state = MutableStateFlow<Map<String, RecoveredChapters>>(emptyMap())
    val recovered: StateFlow<Map<String, RecoveredChapters>> = state.asStateFlow()

    /**
     * Takes the chapters of [variant]'s book (those [analyzer] finds, else the source's) and makes them the
     * player's. Only the book that plays is kept, so a book played again is looked at again.
     */
    suspend fun recover(
        variant: VariantId,
        viewModel: PlayerViewModel,
        analyzer: ChapterAnalyzer,
        resolver: AudiobookResolver,
        strings: PlayerStrings,
    ) {
        val manifest = runCatching { resolver.resolve(variant.value) }.getOrNull() ?: return
        val chapters = analyzer.chapters(manifest) ?: manifest.chapters
        viewModel.sourceState.value = ChapterIndex(manifest.tracks, chapters)
        state.value = mapOf(variant.value to RecoveredChapters(chapters, true))
    }
}
