package app.manga.reader

import app.flow.ops.TranslationResult
import com.example.myapplication.manga.domain.MangaChapter

/**
 * Everything the reader needs once a chapter is loaded; startOffsetFraction positions the view
 * inside startPage.
 */
data class Ready(
    val chapter: MangaChapter,
    val pages: List<MangaPage>,
    val startPage: Int,
    val startOffsetFraction: Float,
    val hasPrevious: Boolean,
    val hasNext: Boolean,
    val translation: TranslationResult?,
) : ScreenState
