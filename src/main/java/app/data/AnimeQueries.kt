/*
 * Wraps a SqlDriver with the statements an anime list needs over the anime, anime_tags,
 * anime_update, ignored_update, airing_progress, series_episode_normalization and sync_cursors
 * tables. Each write method binds its arguments by zero-based position, runs one statement through
 * driver.execute and then calls notifyQueries with the table it touched, so any live Query
 * watching that table re-runs. Read methods return Query objects that name the tables they watch
 * and map cursor columns by position into a row type or a caller-supplied mapper. Nothing here
 * opens a transaction itself. Because the class extends TransacterImpl, callers that need writes
 * to land together must wrap the calls in one transaction, for example an anime row and its tags.
 */
package app.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.database.SqlDriver

/**
 * sqlDriver is the same object handed to TransacterImpl, whose inherited driver property is what
 * every method below uses.
 */
class AnimeQueries(
    val sqlDriver: SqlDriver,
) : TransacterImpl(sqlDriver) {
    /**
     * Touches only the anime table and notifies only anime listeners. Tags, updates and airing
     * progress for the same id have their own delete methods, and queries watching those tables
     * are not told about this delete.
     */
    fun deleteAnime(id: String) {
        driver.execute(642237631, """DELETE FROM anime WHERE id = ?""", 1) {
            bindString(0, id)
        }
        // Re-runs getAllAnime, getAnimeCount and getAllAnimeWithTagsConcat, which list anime among
        // their watched tables.
        notifyQueries(642237631) { emit ->
            emit("anime")
        }
    }

    /**
     * Clears every tag of one anime. Since insertAnimeTag only adds, replacing a tag set means
     * calling this first and then insertAnimeTag once per tag.
     */
    fun deleteAnimeTags(animeId: String) {
        driver.execute(2138109304, """DELETE FROM anime_tags WHERE anime_id = ?""", 1) {
            bindString(0, animeId)
        }
        notifyQueries(2138109304) { emit ->
            emit("anime_tags")
        }
    }

    /** Records a found update, unless the same or a newer episode count of the title was dismissed. */
    fun insertUpdate(animeId: String, title: String, currentEpisodes: Long, newEpisodes: Long, source: String) {
        // The SELECT without FROM yields one row when no matching ignore exists and zero rows
        // otherwise, so the insert either happens or quietly does nothing. Example: with
        // ignored_update holding (A, 12), a newEpisodes of 12 or 10 inserts nothing, while 13 is
        // recorded.
        driver.execute(null, """
            |INSERT OR REPLACE INTO anime_update(anime_id, title, current_episodes, new_episodes, source)
            |SELECT ?, ?, ?, ?, ? WHERE NOT EXISTS (SELECT 1 FROM ignored_update WHERE anime_id = ? AND new_episodes >= ?)
            """.trimMargin(), 7) {
            bindString(0, animeId)
            bindString(1, title)
            bindLong(2, currentEpisodes)
            bindLong(3, newEpisodes)
            bindString(4, source)
            // animeId and newEpisodes are bound a second time for the NOT EXISTS subquery, which
            // is why the statement takes seven parameters for five columns.
            bindString(5, animeId)
            bindLong(6, newEpisodes)
        }
        // Fires even when the NOT EXISTS filter left the table unchanged.
        notifyQueries(2045810417) { emit ->
            emit("anime_update")
        }
    }

    /**
     * Only removes the visible update. Unless upsertIgnoredUpdate also records the count, the next
     * insertUpdate with the same episodes brings it back.
     */
    fun deleteAnimeUpdate(animeId: String) {
        driver.execute(-895949798, """DELETE FROM anime_update WHERE anime_id = ?""", 1) {
            bindString(0, animeId)
        }
        notifyQueries(-895949798) { emit ->
            emit("anime_update")
        }
    }

    /**
     * season_number and total_episodes are read without a null check, matching the nullable
     * arguments of upsertAiringProgress. The other three columns use !!, so a NULL there throws
     * NullPointerException while the row is read.
     */
    fun getAllAiringProgress(): Query<Airing_progress> = Query(568954075, arrayOf("airing_progress"), driver, "AiringProgress.sq", "getAllAiringProgress", "SELECT anime_id, season_number, aired_episodes, total_episodes, updated_at FROM airing_progress") { cursor ->
        Airing_progress(
            cursor.getString(0)!!,
            cursor.getLong(1),
            cursor.getLong(2)!!,
            cursor.getLong(3),
            cursor.getLong(4)!!,
        )
    }

    /**
     * Returns every row, including ones with deletedAt set, ordered by orderIndex. The 35 columns
     * are mapped by position, so the SELECT list, this mapper and the one in getAnimeById must
     * keep the same order. Any column read with !! that holds NULL throws NullPointerException.
     */
    fun getAllAnime(): Query<Anime> = Query(1345263615, arrayOf("anime"), driver, "Anime.sq", "getAllAnime", """SELECT anime.id, anime.title, anime.imagePath, anime.episodes, anime.rating, anime.status, anime.isFavorite, anime.updatedAt, anime.orderIndex, anime.dateAdded, anime.categoryType, anime.sync_status, anime.comment, anime.isAiRecommendation, anime.anilist_id, anime.mal_id, anime.shikimori_id, anime.anilist_not_found_at, anime.mal_not_found_at, anime.shikimori_not_found_at, anime.isPrivate, anime.encryptionIv, anime.deletedAt, anime.mediaType, anime.title_en, anime.title_en_checked_at, anime.title_ru, anime.title_ru_checked_at, anime.tmdb_id, anime.tmdb_not_found_at, anime.kinopoisk_id, anime.kinopoisk_not_found_at, anime.imdb_id, anime.watch_status, anime.release_year FROM anime ORDER BY orderIndex ASC""") { cursor ->
        Anime(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)!!,
            cursor.getLong(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getLong(9)!!,
            cursor.getString(10)!!,
            cursor.getString(11)!!,
            cursor.getString(12)!!,
            cursor.getLong(13)!!,
            cursor.getLong(14),
            cursor.getLong(15),
            cursor.getLong(16),
            cursor.getLong(17),
            cursor.getLong(18),
            cursor.getLong(19),
            cursor.getLong(20)!!,
            cursor.getString(21),
            cursor.getLong(22),
            cursor.getString(23)!!,
            cursor.getString(24),
            cursor.getLong(25),
            cursor.getString(26),
            cursor.getLong(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getLong(30),
            cursor.getLong(31),
            cursor.getString(32),
            cursor.getString(33),
            cursor.getLong(34),
        )
    }

    fun <T : Any> getAllAnimeWithTagsConcat(
        mapper: (
            id: String,
            title: String,
            imagePath: String?,
            episodes: Long,
            rating: Long,
            status: String,
            isFavorite: Long,
            updatedAt: Long,
            orderIndex: Long,
            dateAdded: Long,
            categoryType: String,
            sync_status: String,
            comment: String,
            isAiRecommendation: Long,
            anilist_id: Long?,
            mal_id: Long?,
            shikimori_id: Long?,
            anilist_not_found_at: Long?,
            mal_not_found_at: Long?,
            shikimori_not_found_at: Long?,
            mediaType: String,
            title_en: String?,
            title_ru: String?,
            tmdb_id: Long?,
            tmdb_not_found_at: Long?,
            kinopoisk_id: Long?,
            kinopoisk_not_found_at: Long?,
            imdb_id: String?,
            watch_status: String?,
            release_year: Long?,
            tagsConcat: String?,
        ) -> T,
    ): Query<T> = Query(-146823214, arrayOf("anime", "anime_tags"), driver, "Anime.sq", "getAllAnimeWithTagsConcat", """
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
        |GROUP BY anime.id
        |ORDER BY anime.orderIndex ASC
        """.trimMargin()) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)!!,
            cursor.getLong(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getLong(9)!!,
            cursor.getString(10)!!,
            cursor.getString(11)!!,
            cursor.getString(12)!!,
            cursor.getLong(13)!!,
            cursor.getLong(14),
            cursor.getLong(15),
            cursor.getLong(16),
            cursor.getLong(17),
            cursor.getLong(18),
            cursor.getLong(19),
            cursor.getString(20)!!,
            cursor.getString(21),
            cursor.getString(22),
            cursor.getLong(23),
            cursor.getLong(24),
            cursor.getLong(25),
            cursor.getLong(26),
            cursor.getString(27),
            cursor.getString(28),
            cursor.getLong(29),
            cursor.getString(30),
        )
    }

    /**
     * Has no ORDER BY, so rows come back in no promised order.
     */
    fun getAllUpdates(): Query<Anime_update> = Query(635683221, arrayOf("anime_update"), driver, "Anime.sq", "getAllUpdates", "SELECT anime_id, title, current_episodes, new_episodes, source FROM anime_update") { cursor ->
        Anime_update(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getLong(3)!!,
            cursor.getString(4)!!,
        )
    }

    /**
     * Counts every anime row, including those with deletedAt set. COUNT(*) always yields one
     * non-NULL value, so the !! cannot fail here.
     */
    fun getAnimeCount(): Query<Long> = Query(-137448793, arrayOf("anime"), driver, "Anime.sq", "getAnimeCount", "SELECT COUNT(*) FROM anime") { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * The mapper repeats getAllAnime's 35-column positional mapping and must change with it. id is
     * handed to AnimeSqlQuery together with this mapper.
     */
    fun getAnimeById(id: String?): Query<Anime> = AnimeSqlQuery(this, id, { cursor ->
        Anime(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)!!,
            cursor.getLong(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getLong(9)!!,
            cursor.getString(10)!!,
            cursor.getString(11)!!,
            cursor.getString(12)!!,
            cursor.getLong(13)!!,
            cursor.getLong(14),
            cursor.getLong(15),
            cursor.getLong(16),
            cursor.getLong(17),
            cursor.getLong(18),
            cursor.getLong(19),
            cursor.getLong(20)!!,
            cursor.getString(21),
            cursor.getLong(22),
            cursor.getString(23)!!,
            cursor.getString(24),
            cursor.getLong(25),
            cursor.getString(26),
            cursor.getLong(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getLong(30),
            cursor.getLong(31),
            cursor.getString(32),
            cursor.getString(33),
            cursor.getLong(34),
        )
    }, 1)

    /**
     * A plain INSERT with no conflict clause, so it only adds. A repeated (animeId, tag) pair is
     * either stored twice or rejected by the table's constraints, and getAllAnimeWithTagsConcat
     * would show a stored duplicate twice.
     */
    fun insertAnimeTag(animeId: String, tag: String) {
        driver.execute(-2096814743, """
            |INSERT INTO anime_tags(anime_id, tag)
            |VALUES (?, ?)
            """.trimMargin(), 2) {
            bindString(0, animeId)
            bindString(1, tag)
        }
        notifyQueries(-2096814743) { emit ->
            emit("anime_tags")
        }
    }

    /**
     * Sets only sync_status, leaving updatedAt as it was. A null id binds NULL, and id = NULL is
     * never true in SQL, so no row changes, yet anime listeners are still notified.
     */
    fun markSyncPending(id: String?) {
        driver.execute(-120578053, """UPDATE anime SET sync_status = 'PENDING_UPDATE' WHERE id = ?""", 1) {
            bindString(0, id)
        }
        notifyQueries(-120578053) { emit ->
            emit("anime")
        }
    }

    /**
     * OR IGNORE turns a second insert that conflicts with the table's key into a no-op instead of
     * an error, so the call can be repeated. The notification fires either way.
     */
    fun insertSeriesEpisodeNormalization(animeId: String) {
        driver.execute(1701256509, """
            |INSERT OR IGNORE INTO series_episode_normalization(anime_id)
            |VALUES (?)
            """.trimMargin(), 1) {
            bindString(0, animeId)
        }
        notifyQueries(1701256509) { emit ->
            emit("series_episode_normalization")
        }
    }

    /**
     * Arguments come in the opposite order to the columns: entityName binds to index 0 and
     * lastPulledAt to index 1. OR REPLACE overwrites the stored cursor when entity_name collides
     * with the table's key, so the last call wins.
     */
    fun upsertSyncCursor(lastPulledAt: Long, entityName: String?) {
        driver.execute(-358585833, """
            |INSERT OR REPLACE INTO sync_cursors(entity_name, last_pulled_at)
            |VALUES (?, ?)
            """.trimMargin(), 2) {
            bindString(0, entityName)
            bindLong(1, lastPulledAt)
        }
        notifyQueries(-358585833) { emit ->
            emit("sync_cursors")
        }
    }

    /**
     * The stored new_episodes is the threshold insertUpdate checks. After (A, 12) is stored,
     * updates for A with 12 or fewer new episodes are skipped and 13 or more are recorded. This
     * does not delete the current anime_update row; deleteAnimeUpdate does that.
     */
    fun upsertIgnoredUpdate(newEpisodes: Long, animeId: String) {
        driver.execute(1181655066, """
            |INSERT OR REPLACE INTO ignored_update(anime_id, new_episodes)
            |VALUES (?, ?)
            """.trimMargin(), 2) {
            bindString(0, animeId)
            bindLong(1, newEpisodes)
        }
        notifyQueries(1181655066) { emit ->
            emit("ignored_update")
        }
    }

    /** One anime's airing progress; anime_id is the key, so a newer reading replaces the older one. */
    fun upsertAiringProgress(animeId: String, seasonNumber: Long?, airedEpisodes: Long, totalEpisodes: Long?, updatedAt: Long) {
        // A null season or total binds SQL NULL, which getAllAiringProgress reads back as null.
        driver.execute(-1460251032, """
            |INSERT OR REPLACE INTO airing_progress(anime_id, season_number, aired_episodes, total_episodes, updated_at)
            |VALUES (?, ?, ?, ?, ?)
            """.trimMargin(), 5) {
            bindString(0, animeId)
            bindLong(1, seasonNumber)
            bindLong(2, airedEpisodes)
            bindLong(3, totalEpisodes)
            bindLong(4, updatedAt)
        }
        notifyQueries(-1460251032) { emit ->
            emit("airing_progress")
        }
    }

    /**
     * Changes neither sync_status nor updatedAt, unlike updateAnime, so this edit alone does not
     * mark the row pending.
     */
    fun updateReleaseYear(releaseYear: Long?, id: String) {
        driver.execute(-528365524, """
            |UPDATE anime
            |SET release_year = ?
            |WHERE id = ?
            """.trimMargin(), 2) {
            bindLong(0, releaseYear)
            bindString(1, id)
        }
        notifyQueries(-528365524) { emit ->
            emit("anime")
        }
    }

    /**
     * Like updateReleaseYear, this does not mark the row for sync, and a null imagePath clears the
     * column.
     */
    fun updateImagePath(imagePath: String?, id: String) {
        driver.execute(-1963752257, """UPDATE anime SET imagePath = ? WHERE id = ?""", 2) {
            bindString(0, imagePath)
            bindString(1, id)
        }
        notifyQueries(-1963752257) { emit ->
            emit("anime")
        }
    }

    /**
     * Adds one anime row. sync_status is left to its column default; tags are written separately
     * with insertAnimeTag.
     */
    fun insertAnime(
        id: String,
        title: String,
        imagePath: String?,
        episodes: Long,
        rating: Long,
        status: String?,
        isFavorite: Long,
        updatedAt: Long,
        orderIndex: Long,
        dateAdded: Long,
        categoryType: String,
        comment: String,
        isAiRecommendation: Long,
        anilist_id: Long?,
        mal_id: Long?,
        shikimori_id: Long?,
        anilist_not_found_at: Long?,
        mal_not_found_at: Long?,
        shikimori_not_found_at: Long?,
        isPrivate: Long,
        encryptionIv: String?,
        deletedAt: Long?,
        mediaType: String,
        title_en: String?,
        title_ru: String?,
        tmdb_id: Long?,
        kinopoisk_id: Long?,
        tmdb_not_found_at: Long?,
        kinopoisk_not_found_at: Long?,
        imdb_id: String?,
        watch_status: String?,
        release_year: Long?,
    ) {
        // The 32 columns exclude sync_status and both title check times. The parameter order puts
        // tmdb_id and kinopoisk_id before their not-found times, unlike the SELECT order in
        // getAllAnime, so callers should pass these by name.
        driver.execute(1411574137, """
            |INSERT INTO anime(id, title, imagePath, episodes, rating, status, isFavorite, updatedAt, orderIndex, dateAdded, categoryType, comment, isAiRecommendation, anilist_id, mal_id, shikimori_id, anilist_not_found_at, mal_not_found_at, shikimori_not_found_at, isPrivate, encryptionIv, deletedAt, mediaType, title_en, title_ru, tmdb_id, kinopoisk_id, tmdb_not_found_at, kinopoisk_not_found_at, imdb_id, watch_status, release_year)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 32) {
            bindString(0, id)
            bindString(1, title)
            bindString(2, imagePath)
            bindLong(3, episodes)
            bindLong(4, rating)
            bindString(5, status)
            bindLong(6, isFavorite)
            bindLong(7, updatedAt)
            bindLong(8, orderIndex)
            bindLong(9, dateAdded)
            bindString(10, categoryType)
            bindString(11, comment)
            bindLong(12, isAiRecommendation)
            bindLong(13, anilist_id)
            bindLong(14, mal_id)
            bindLong(15, shikimori_id)
            bindLong(16, anilist_not_found_at)
            bindLong(17, mal_not_found_at)
            bindLong(18, shikimori_not_found_at)
            bindLong(19, isPrivate)
            bindString(20, encryptionIv)
            bindLong(21, deletedAt)
            bindString(22, mediaType)
            bindString(23, title_en)
            bindString(24, title_ru)
            bindLong(25, tmdb_id)
            bindLong(26, kinopoisk_id)
            bindLong(27, tmdb_not_found_at)
            bindLong(28, kinopoisk_not_found_at)
            bindString(29, imdb_id)
            bindString(30, watch_status)
            bindLong(31, release_year)
        }
        notifyQueries(1411574137) { emit ->
            emit("anime")
        }
    }

    /**
     * Writes the edited fields of one anime and marks the row for upload, like the other updates
     * of a single entry.
     */
    fun updateAnime(
        title: String,
        imagePath: String?,
        episodes: Long,
        rating: Long,
        isFavorite: Long,
        updatedAt: Long,
        orderIndex: Long,
        dateAdded: Long,
        categoryType: String,
        comment: String,
        anilist_id: Long?,
        mal_id: Long?,
        shikimori_id: Long?,
        anilist_not_found_at: Long?,
        mal_not_found_at: Long?,
        shikimori_not_found_at: Long?,
        mediaType: String,
        title_en: String?,
        title_ru: String?,
        tmdb_id: Long?,
        kinopoisk_id: Long?,
        tmdb_not_found_at: Long?,
        kinopoisk_not_found_at: Long?,
        imdb_id: String?,
        watch_status: String?,
        release_year: Long?,
        id: String,
    ) {
        // Leaves status, isAiRecommendation, isPrivate, encryptionIv, deletedAt and the title
        // check times untouched, and id is bound last, at index 26. An unknown id changes no row
        // and raises no error, yet listeners are notified.
        driver.execute(-1150473528, """
            |UPDATE anime
            |SET title = ?, imagePath = ?, episodes = ?, rating = ?, isFavorite = ?, updatedAt = ?, orderIndex = ?, dateAdded = ?, categoryType = ?, comment = ?, anilist_id = ?, mal_id = ?, shikimori_id = ?, anilist_not_found_at = ?, mal_not_found_at = ?, shikimori_not_found_at = ?, mediaType = ?, title_en = ?, title_ru = ?, tmdb_id = ?, kinopoisk_id = ?, tmdb_not_found_at = ?, kinopoisk_not_found_at = ?, imdb_id = ?, watch_status = ?, release_year = ?, sync_status = 'PENDING_UPDATE'
            |WHERE id = ?
            """.trimMargin(), 27) {
            bindString(0, title)
            bindString(1, imagePath)
            bindLong(2, episodes)
            bindLong(3, rating)
            bindLong(4, isFavorite)
            bindLong(5, updatedAt)
            bindLong(6, orderIndex)
            bindLong(7, dateAdded)
            bindString(8, categoryType)
            bindString(9, comment)
            bindLong(10, anilist_id)
            bindLong(11, mal_id)
            bindLong(12, shikimori_id)
            bindLong(13, anilist_not_found_at)
            bindLong(14, mal_not_found_at)
            bindLong(15, shikimori_not_found_at)
            bindString(16, mediaType)
            bindString(17, title_en)
            bindString(18, title_ru)
            bindLong(19, tmdb_id)
            bindLong(20, kinopoisk_id)
            bindLong(21, tmdb_not_found_at)
            bindLong(22, kinopoisk_not_found_at)
            bindString(23, imdb_id)
            bindString(24, watch_status)
            bindLong(25, release_year)
            bindString(26, id)
        }
        notifyQueries(-1150473528) { emit ->
            emit("anime")
        }
    }

    /** Stores the English title and the time it was looked up. */
    fun updateEnglishTitle(titleEn: String?, checkedAt: Long, id: String) {
        // A null titleEn clears any stored English title while still stamping the check time, and
        // sync_status is not changed. The notify key is the hash of the method name rather than a
        // fixed number.
        driver.execute(null, """UPDATE anime SET title_en = ?, title_en_checked_at = ? WHERE id = ?""", 3) {
            bindString(0, titleEn)
            bindLong(1, checkedAt)
            bindString(2, id)
        }
        notifyQueries("updateEnglishTitle".hashCode()) { emit ->
            emit("anime")
        }
    }

    /** Notes that the English title was looked up and not found. */
    fun markEnglishTitleChecked(checkedAt: Long, id: String) {
        // Only stamps the time, so an English title already stored stays as it was.
        driver.execute(null, """UPDATE anime SET title_en_checked_at = ? WHERE id = ?""", 2) {
            bindLong(0, checkedAt)
            bindString(1, id)
        }
        notifyQueries("markEnglishTitleChecked".hashCode()) { emit ->
            emit("anime")
        }
    }

    /** Stores the Russian title and the time it was looked up. */
    fun updateRussianTitle(titleRu: String?, checkedAt: Long, id: String) {
        // Works the same way as updateEnglishTitle for the Russian columns, so a null titleRu
        // clears the stored title.
        driver.execute(null, """UPDATE anime SET title_ru = ?, title_ru_checked_at = ? WHERE id = ?""", 3) {
            bindString(0, titleRu)
            bindLong(1, checkedAt)
            bindString(2, id)
        }
        notifyQueries("updateRussianTitle".hashCode()) { emit ->
            emit("anime")
        }
    }

    /** Notes that the Russian title was looked up and not found. */
    fun markRussianTitleChecked(checkedAt: Long, id: String) {
        // Leaves title_ru unchanged and only stamps title_ru_checked_at.
        driver.execute(null, """UPDATE anime SET title_ru_checked_at = ? WHERE id = ?""", 2) {
            bindLong(0, checkedAt)
            bindString(1, id)
        }
        notifyQueries("markRussianTitleChecked".hashCode()) { emit ->
            emit("anime")
        }
    }

    /** Fills the external ids that are given; a null keeps the stored id. */
    fun updateExternalIds(anilistId: Long?, malId: Long?, shikimoriId: Long?, id: String) {
        // COALESCE(?, column) keeps the column when the bound value is NULL. Example: a stored
        // mal_id of 5 stays 5 when malId is null and becomes 7 when malId is 7. This method
        // therefore cannot clear an id back to NULL.
        driver.execute(null, """UPDATE anime SET anilist_id = COALESCE(?, anilist_id), mal_id = COALESCE(?, mal_id), shikimori_id = COALESCE(?, shikimori_id) WHERE id = ?""", 4) {
            bindLong(0, anilistId)
            bindLong(1, malId)
            bindLong(2, shikimoriId)
            bindString(3, id)
        }
        notifyQueries("updateExternalIds".hashCode()) { emit ->
            emit("anime")
        }
    }

    /** Fills the TMDB, Kinopoisk and IMDb ids that are given; a null keeps the stored id. */
    fun updateMetadataIds(tmdbId: Long?, kinopoiskId: Long?, imdbId: String?, id: String) {
        // Follows the same COALESCE rule as updateExternalIds, with imdb_id bound as text.
        driver.execute(null, """UPDATE anime SET tmdb_id = COALESCE(?, tmdb_id), kinopoisk_id = COALESCE(?, kinopoisk_id), imdb_id = COALESCE(?, imdb_id) WHERE id = ?""", 4) {
            bindLong(0, tmdbId)
            bindLong(1, kinopoiskId)
            bindString(2, imdbId)
            bindString(3, id)
        }
        notifyQueries("updateMetadataIds".hashCode()) { emit ->
            emit("anime")
        }
    }
}
