/*
 * Holds what the reader needs once a chapter is loaded: its pages, where reading resumes, whether
 * neighbouring chapters exist, and an optional translation request.
 */
package app.manga.reader

import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaPage
import translation.ChapterTranslationRequest

data class Ready(
    val chapter: MangaChapter,
    val pages: List<MangaPage>,
    val startPage: Int,
    val startOffsetFraction: Float,
    val hasPrevious: Boolean,
    val hasNext: Boolean,
    val translation: ChapterTranslationRequest?,
) : ScreenState
