package app.util

import com.example.myapplication.manga.domain.MangaChapter

object ExternalIds {
    /** Chapters in reading order: by number ascending, chapters without a number last. */
    fun sortResults(chapters: List<MangaChapter>): List<MangaChapter> =
        chapters.sortedWith(compareBy(nullsLast()) { it.number })
}
