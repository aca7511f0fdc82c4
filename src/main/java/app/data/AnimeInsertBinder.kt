/*
 * Binds positional parameters 0 through 30 of a Statement from the values captured at
 * construction, and leaves the query text and its execution to the caller. The class is itself a
 * function from Statement to Unit, so it can be passed wherever a binding callback is expected.
 * Five slots ignore the constructor: index 4 always gets "watching", indices 10 and 17 get 0, and
 * indices 18 and 19 get null. Nullable properties go through the same bind calls, so a null
 * argument is bound as null.
 */
package app.data

import app.database.Statement

internal class AnimeInsertBinder(
    private val animeId: String,
    private val title: String,
    private val addedAt: Long,
    private val updatedAt: Long,
    private val episodes: Long,
    private val episodesWatched: Long,
    private val score: Long,
    private val imageUrl: String?,
    private val description: String?,
    private val anilistId: Long?,
    private val kinopoiskId: Long?,
    private val malId: Long?,
    private val shikimoriId: Long?,
    private val tmdbId: Long?,
    private val releaseYear: Long?,
    private val genres: String?,
    private val studios: String?,
    private val season: String?,
    private val startYear: Long?,
    private val endYear: Long?,
    private val totalEpisodes: Long?,
    private val durationMinutes: Long?,
    private val coverUrl: String?,
    private val bannerUrl: String?,
    private val rating: Long?,
    private val format: String?,
) : (Statement) -> Unit {
    /**
     * The indices are positional, so each one must match the placeholder order of the statement
     * this is applied to; adding a column means shifting every later index.
     */
    override fun invoke(statement: Statement) {
        statement.bindString(0, animeId)
        statement.bindString(1, title)
        statement.bindLong(2, addedAt)
        statement.bindLong(3, updatedAt)
        // This fixed text is bound on every call, whatever was passed in.
        statement.bindString(4, "watching")
        statement.bindLong(5, episodes)
        statement.bindLong(6, episodesWatched)
        statement.bindLong(7, score)
        statement.bindString(8, imageUrl)
        statement.bindString(9, description)
        // This is a literal zero, not taken from any constructor argument.
        statement.bindLong(10, 0L)
        statement.bindLong(11, anilistId)
        statement.bindLong(12, kinopoiskId)
        statement.bindLong(13, malId)
        statement.bindLong(14, shikimoriId)
        statement.bindLong(15, tmdbId)
        statement.bindLong(16, releaseYear)
        statement.bindLong(17, 0L)
        // Indices 18 and 19 are always null, with no property behind them.
        statement.bindString(18, null)
        statement.bindLong(19, null)
        statement.bindString(20, genres)
        statement.bindString(21, studios)
        statement.bindString(22, season)
        statement.bindLong(23, startYear)
        statement.bindLong(24, endYear)
        statement.bindLong(25, totalEpisodes)
        statement.bindLong(26, durationMinutes)
        statement.bindString(27, coverUrl)
        statement.bindString(28, bannerUrl)
        statement.bindLong(29, rating)
        statement.bindString(30, format)
    }
}
