package app.manga.reader

import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.data.MangaBinding
import com.example.myapplication.manga.domain.MangaChapter

/**
 * The chapter list of a bound manga: the chapters shown for the binding's language, the languages
 * on offer, reading progress by chapter key, and the downloaded ([downloaded]) and queued
 * ([downloads], by chapter key) chapters.
 */
data class ChapterFilterState(
    val source: MangaBinding,
    val chapters: List<MangaChapter>,
    val availableLanguages: List<String>,
    val readProgress: Map<String, ChapterReadingProgress>,
    val selectedChapters: Set<String>,
    val lastReadMap: Map<String, ChapterReadingProgress>,
    val searching: Boolean,
    val autoTranslate: Boolean,
    val downloaded: Set<String> = emptySet(),
    val downloads: Map<String, String> = emptyMap(),
) : UiError
