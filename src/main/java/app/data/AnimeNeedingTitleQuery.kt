/*
 * Runs one of three row selections over anime joined with its tags, chosen by queriesType, and
 * hands each result row to a mapper. The same integer picks the SQL text in execute and the label
 * in toString, so the values 0, 1 and any other value must stay paired across both. For every
 * type, listeners are registered on both anime and anime_tags, so a write to either table marks
 * whichever query is live as stale.
 */
package app.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

/**
 * limit is bound as the single parameter of whichever statement runs, and the mapper is handed to
 * Query, which applies it to each row.
 */
internal class AnimeNeedingTitleQuery<out T : Any>(
  private val queries: AnimeQueries,
  internal val limit: Long,
  private val queriesType: Int,
  mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
  /**
   * Both tables are watched because the result reads tag rows as well as anime rows, and every
   * branch registers the same pair.
   */
  override fun addListener(listener: Query.Listener) {
    when (queriesType) {
      0 -> queries.sqlDriver.addListener("anime", "anime_tags", listener = listener)
      1 -> queries.sqlDriver.addListener("anime", "anime_tags", listener = listener)
      else -> queries.sqlDriver.addListener("anime", "anime_tags", listener = listener)
    }
  }

  /**
   * Needs the same listener object that was passed to addListener, and removes the same table
   * pair, so registering and removing stay symmetric.
   */
  override fun removeListener(listener: Query.Listener) {
    when (queriesType) {
      0 -> queries.sqlDriver.removeListener("anime", "anime_tags", listener = listener)
      1 -> queries.sqlDriver.removeListener("anime", "anime_tags", listener = listener)
      else -> queries.sqlDriver.removeListener("anime", "anime_tags", listener = listener)
    }
  }

  /**
   * Each SELECT groups the LEFT JOIN by anime.id, so an anime with three tags comes back as one
   * row, with tagsConcat NULL when it has no tags, newest dateAdded first.
   */
  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
    val __result = when (queriesType) {
      0 -> {
      // Type 0 selects rows whose release_year is NULL and whose deletedAt is NULL. GROUP_CONCAT
      // separates tags with the character of code 31 instead of a comma, and the 1 after mapper is
      // the count of bound parameters.
      queries.sqlDriver.executeQuery(1242983518, """
      |SELECT
      |    anime.id,
      |    anime.title,
      |    anime.imagePath,
      |    anime.episodes,
      |    anime.rating,
      |    anime.status,
      |    anime.isFavorite,
      |    anime.updatedAt,
      |    anime.orderIndex,
      |    anime.dateAdded,
      |    anime.categoryType,
      |    anime.sync_status,
      |    anime.comment,
      |    anime.isAiRecommendation,
      |    anime.anilist_id,
      |    anime.mal_id,
      |    anime.shikimori_id,
      |    anime.anilist_not_found_at,
      |    anime.mal_not_found_at,
      |    anime.shikimori_not_found_at,
      |    anime.mediaType,
      |    anime.title_en,
      |    anime.title_ru,
      |    anime.tmdb_id,
      |    anime.tmdb_not_found_at,
      |    anime.kinopoisk_id,
      |    anime.kinopoisk_not_found_at,
      |    anime.imdb_id,
      |    anime.watch_status,
      |    anime.release_year,
      |    GROUP_CONCAT(anime_tags.tag, CHAR(31)) AS tagsConcat
      |FROM anime
      |LEFT JOIN anime_tags ON anime.id = anime_tags.anime_id
      |WHERE anime.release_year IS NULL AND anime.deletedAt IS NULL
      |GROUP BY anime.id
      |ORDER BY anime.dateAdded DESC
      |LIMIT ?
      """.trimMargin(), mapper, 1) {
        // Index 0 fills the lone LIMIT placeholder; with limit 20, at most 20 grouped anime rows
        // are returned.
        bindLong(0, limit)
      }
      }
      1 -> {
      // Type 1 selects only mediaType 'ANIME' rows where title_en and title_en_checked_at are both
      // NULL, so a row with a check time set drops out even if title_en stays NULL.
      queries.sqlDriver.executeQuery(1962042779, """
      |SELECT
      |    anime.id,
      |    anime.title,
      |    anime.imagePath,
      |    anime.episodes,
      |    anime.rating,
      |    anime.status,
      |    anime.isFavorite,
      |    anime.updatedAt,
      |    anime.orderIndex,
      |    anime.dateAdded,
      |    anime.categoryType,
      |    anime.sync_status,
      |    anime.comment,
      |    anime.isAiRecommendation,
      |    anime.anilist_id,
      |    anime.mal_id,
      |    anime.shikimori_id,
      |    anime.anilist_not_found_at,
      |    anime.mal_not_found_at,
      |    anime.shikimori_not_found_at,
      |    anime.mediaType,
      |    anime.title_en,
      |    anime.title_ru,
      |    anime.tmdb_id,
      |    anime.tmdb_not_found_at,
      |    anime.kinopoisk_id,
      |    anime.kinopoisk_not_found_at,
      |    anime.imdb_id,
      |    anime.watch_status,
      |    anime.release_year,
      |    GROUP_CONCAT(anime_tags.tag, CHAR(31)) AS tagsConcat
      |FROM anime
      |LEFT JOIN anime_tags ON anime.id = anime_tags.anime_id
      |WHERE anime.mediaType = 'ANIME' AND anime.title_en IS NULL AND anime.title_en_checked_at IS NULL
      |GROUP BY anime.id
      |ORDER BY anime.dateAdded DESC
      |LIMIT ?
      """.trimMargin(), mapper, 1) {
        bindLong(0, limit)
      }
      }
      else -> {
      // Any queriesType other than 0 or 1 lands here and applies the type 1 filter to title_ru and
      // title_ru_checked_at.
      queries.sqlDriver.executeQuery(1962043189, """
      |SELECT
      |    anime.id,
      |    anime.title,
      |    anime.imagePath,
      |    anime.episodes,
      |    anime.rating,
      |    anime.status,
      |    anime.isFavorite,
      |    anime.updatedAt,
      |    anime.orderIndex,
      |    anime.dateAdded,
      |    anime.categoryType,
      |    anime.sync_status,
      |    anime.comment,
      |    anime.isAiRecommendation,
      |    anime.anilist_id,
      |    anime.mal_id,
      |    anime.shikimori_id,
      |    anime.anilist_not_found_at,
      |    anime.mal_not_found_at,
      |    anime.shikimori_not_found_at,
      |    anime.mediaType,
      |    anime.title_en,
      |    anime.title_ru,
      |    anime.tmdb_id,
      |    anime.tmdb_not_found_at,
      |    anime.kinopoisk_id,
      |    anime.kinopoisk_not_found_at,
      |    anime.imdb_id,
      |    anime.watch_status,
      |    anime.release_year,
      |    GROUP_CONCAT(anime_tags.tag, CHAR(31)) AS tagsConcat
      |FROM anime
      |LEFT JOIN anime_tags ON anime.id = anime_tags.anime_id
      |WHERE anime.mediaType = 'ANIME' AND anime.title_ru IS NULL AND anime.title_ru_checked_at IS NULL
      |GROUP BY anime.id
      |ORDER BY anime.dateAdded DESC
      |LIMIT ?
      """.trimMargin(), mapper, 1) {
        bindLong(0, limit)
      }
      }
    }
    return __result
  }

  /**
   * Names the statement for logs, and this type-to-name mapping must match the branches in
   * execute.
   */
  override fun toString(): String = when (queriesType) {
    0 -> "Anime.sq:selectNeedingReleaseYear"
    1 -> "Anime.sq:selectNeedingTitleEn"
    else -> "Anime.sq:selectNeedingTitleRu"
  }
}
