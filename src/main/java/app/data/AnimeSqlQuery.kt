/*
 * Wraps six fixed SQLite statements in one SQLDelight Query, with queryIndex choosing the
 * statement to run, the tables to watch and the name to report. Values 0–4 pick the anime queries,
 * and any other value picks the attachment query. execute hands the driver the statement, a count
 * of one parameter and a binder built from this query, and the mapper turns each cursor row into
 * T. addListener and removeListener on the same instance register and release the same table set.
 */
package app.data

import app.alignment.SwitchLambda
import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Needed for the cast in the attachment branch of execute, where a QueryAdapter is passed as the
 * statement-binding lambda.
 */
@Suppress("UNCHECKED_CAST")
internal class AnimeSqlQuery<out T : Any>(
    val database: AnimeQueries,
    val animeId: String?,
    mapper: (SqlCursor) -> T,
    val queryIndex: Int,
) : Query<T>(mapper) {

    /**
     * Registers the listener on exactly the tables the chosen statement reads, so the driver can
     * notify it when one of them changes. Queries 3 and 4 watch both anime and anime_tags because
     * a tag edit changes their tagsConcat column.
     */
    override fun addListener(listener: Query.Listener) {
        when (queryIndex) {
            0 -> database.sqlDriver.addListener(*arrayOf("series_episode_normalization"), listener = listener)
            1 -> database.sqlDriver.addListener(*arrayOf("anime"), listener = listener)
            2 -> database.sqlDriver.addListener(*arrayOf("anime_tags"), listener = listener)
            3 -> database.sqlDriver.addListener(*arrayOf("anime", "anime_tags"), listener = listener)
            4 -> database.sqlDriver.addListener(*arrayOf("anime", "anime_tags"), listener = listener)
            else -> database.sqlDriver.addListener(*arrayOf("attachment"), listener = listener)
        }
    }

    /**
     * Each branch passes a fixed integer identifier, which SQLDelight drivers use to cache the
     * prepared statement. It also passes the SQL, the caller's mapper, a parameter count of 1
     * matching the single ?, and a binder created from this query with its own case number.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        when (queryIndex) {
            // COUNT(*) without GROUP BY yields exactly one row, which holds 0 when nothing
            // matches.
            0 -> database.sqlDriver.executeQuery(
                -1551994594,
                "SELECT COUNT(*) FROM series_episode_normalization WHERE anime_id = ?",
                mapper,
                1,
                SwitchLambda(this, 25),
            )
            // Selects the full anime row, including isPrivate, encryptionIv, deletedAt and the two
            // *_checked_at columns that queries 3 and 4 leave out, so column positions differ
            // between this mapper and theirs.
            1 -> database.sqlDriver.executeQuery(
                826828602,
                "SELECT anime.id, anime.title, anime.imagePath, anime.episodes, anime.rating, anime.status, anime.isFavorite, anime.updatedAt, anime.orderIndex, anime.dateAdded, anime.categoryType, anime.sync_status, anime.comment, anime.isAiRecommendation, anime.anilist_id, anime.mal_id, anime.shikimori_id, anime.anilist_not_found_at, anime.mal_not_found_at, anime.shikimori_not_found_at, anime.isPrivate, anime.encryptionIv, anime.deletedAt, anime.mediaType, anime.title_en, anime.title_en_checked_at, anime.title_ru, anime.title_ru_checked_at, anime.tmdb_id, anime.tmdb_not_found_at, anime.kinopoisk_id, anime.kinopoisk_not_found_at, anime.imdb_id, anime.watch_status, anime.release_year FROM anime WHERE id = ?",
                mapper,
                1,
                SwitchLambda(this, 26),
            )
            2 -> database.sqlDriver.executeQuery(
                827342721,
                "SELECT tag FROM anime_tags WHERE anime_id = ?",
                mapper,
                1,
                SwitchLambda(this, 27),
            )
            // LEFT JOIN with GROUP BY gives one row per anime. GROUP_CONCAT joins the tags with
            // CHAR(31), so tags a and b arrive as one string "a", CHAR(31), "b". An anime without
            // tags still returns, with tagsConcat null, and SQLite leaves the tag order undefined.
            3 -> database.sqlDriver.executeQuery(
                -882982451,
                "SELECT\n    anime.id,\n    anime.title,\n    anime.imagePath,\n    anime.episodes,\n    anime.rating,\n    anime.status,\n    anime.isFavorite,\n    anime.updatedAt,\n    anime.orderIndex,\n    anime.dateAdded,\n    anime.categoryType,\n    anime.sync_status,\n    anime.comment,\n    anime.isAiRecommendation,\n    anime.anilist_id,\n    anime.mal_id,\n    anime.shikimori_id,\n    anime.anilist_not_found_at,\n    anime.mal_not_found_at,\n    anime.shikimori_not_found_at,\n    anime.mediaType,\n    anime.title_en,\n    anime.title_ru,\n    anime.tmdb_id,\n    anime.tmdb_not_found_at,\n    anime.kinopoisk_id,\n    anime.kinopoisk_not_found_at,\n    anime.imdb_id,\n    anime.watch_status,\n    anime.release_year,\n    GROUP_CONCAT(anime_tags.tag, CHAR(31)) AS tagsConcat\nFROM anime\nLEFT JOIN anime_tags ON anime.id = anime_tags.anime_id\nWHERE anime.id = ?\nGROUP BY anime.id",
                mapper,
                1,
                SwitchLambda(this, 28),
            )
            // Same projection as query 3, but filtered by mediaType, so it can return many anime,
            // sorted by orderIndex ascending.
            4 -> database.sqlDriver.executeQuery(
                1857740652,
                "SELECT\n    anime.id,\n    anime.title,\n    anime.imagePath,\n    anime.episodes,\n    anime.rating,\n    anime.status,\n    anime.isFavorite,\n    anime.updatedAt,\n    anime.orderIndex,\n    anime.dateAdded,\n    anime.categoryType,\n    anime.sync_status,\n    anime.comment,\n    anime.isAiRecommendation,\n    anime.anilist_id,\n    anime.mal_id,\n    anime.shikimori_id,\n    anime.anilist_not_found_at,\n    anime.mal_not_found_at,\n    anime.shikimori_not_found_at,\n    anime.mediaType,\n    anime.title_en,\n    anime.title_ru,\n    anime.tmdb_id,\n    anime.tmdb_not_found_at,\n    anime.kinopoisk_id,\n    anime.kinopoisk_not_found_at,\n    anime.imdb_id,\n    anime.watch_status,\n    anime.release_year,\n    GROUP_CONCAT(anime_tags.tag, CHAR(31)) AS tagsConcat\nFROM anime\nLEFT JOIN anime_tags ON anime.id = anime_tags.anime_id\nWHERE anime.mediaType = ?\nGROUP BY anime.id\nORDER BY anime.orderIndex ASC",
                mapper,
                1,
                SwitchLambda(this, 29),
            )
            else -> database.sqlDriver.executeQuery(
                -1247455506,
                "SELECT attachment.id, attachment.anime_id, attachment.file_name, attachment.cloud_url, attachment.is_uploaded, attachment.created_at, attachment.updated_at FROM attachment WHERE anime_id = ?",
                mapper,
                1,
                QueryAdapter(this, 4) as SqlPreparedStatement.() -> Unit,
            )
        }

    /**
     * Must use the same table set per index as addListener, or the listener stays registered on
     * some table.
     */
    override fun removeListener(listener: Query.Listener) {
        when (queryIndex) {
            0 -> database.sqlDriver.removeListener(*arrayOf("series_episode_normalization"), listener = listener)
            1 -> database.sqlDriver.removeListener(*arrayOf("anime"), listener = listener)
            2 -> database.sqlDriver.removeListener(*arrayOf("anime_tags"), listener = listener)
            3 -> database.sqlDriver.removeListener(*arrayOf("anime", "anime_tags"), listener = listener)
            4 -> database.sqlDriver.removeListener(*arrayOf("anime", "anime_tags"), listener = listener)
            else -> database.sqlDriver.removeListener(*arrayOf("attachment"), listener = listener)
        }
    }

    /**
     * Labels the statement by its .sq file and query name.
     */
    override fun toString(): String =
        when (queryIndex) {
            0 -> "Anime.sq:countSeriesEpisodeNormalization"
            1 -> "Anime.sq:getAnimeById"
            2 -> "Anime.sq:getAnimeTags"
            3 -> "Anime.sq:getAnimeWithTagsConcatById"
            4 -> "Anime.sq:getAnimeWithTagsConcatByType"
            else -> "Attachment.sq:getAttachmentsForAnime"
        }
}
