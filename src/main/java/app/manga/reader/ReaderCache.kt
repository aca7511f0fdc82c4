package app.manga.reader

import com.example.myapplication.manga.domain.MangaChapter

/** The chapter list handed from the chapter screen to the reader, which the intent does not carry. */
data class AnimeEntry(val animeId: String, val chapters: List<MangaChapter>?)

object ReaderCache {
    @Volatile
    var cachedChapters: AnimeEntry? = null

    /** The chapters last handed over for [animeId]; empty when none were. */
    fun chapters(animeId: String): List<MangaChapter> =
        cachedChapters?.takeIf { it.animeId == animeId }?.chapters.orEmpty()
}
