package com.example.myapplication.domain.recommendations

import kotlinx.serialization.Serializable
import app.library.model.Anime
import app.recommend.ContentType
import app.library.model.MediaType2

/**
 * RU: Микс типов контента в библиотеке (иммутабельный снапшот).
 * EN: Immutable snapshot of content-type mix in the library.
 */
@Serializable
data class ContentMix(
    val anime: Int = 0,
    val movies: Int = 0,
    val series: Int = 0,
) {
    /**
     * Sum of all three counts; for a result of fromLibrary this equals the number of distinct ids.
     */
    fun total(): Int = movies + series + anime

    /** The content types the library holds, in ContentType order; the engine builds recommendations for each. */
    val types: List<ContentType>
        get() = listOf(ContentType.ANIME to anime, ContentType.MOVIE to movies, ContentType.SERIES to series).filter { it.second > 0 }.map { it.first }

    companion object {
        /**
         * RU: Строим ContentMix из списка тайтлов; дубликаты по id
         *     учитываются один раз.
         */
        fun fromLibrary(library: List<Anime>): ContentMix {
            // Only the first item per id is kept, so a library with ids [a, a, b] counts two
            // titles, not three.
            val dedup = library.distinctBy { it.id }
            var anime = 0; var movies = 0; var series = 0
            dedup.forEach {
                when (it.mediaType) {
                    MediaType2.ANIME -> anime++
                    MediaType2.MOVIE -> movies++
                    MediaType2.SERIES -> series++
                    MediaType2.MANGA -> Unit
                }
            }
            return ContentMix(anime = anime, movies = movies, series = series)
        }
    }
}
