package app.data

import com.example.myapplication.data.models.AnimeUpdate
import app.library.model.AiringProgress
import app.library.model.MediaType2
import app.library.model.WatchStatus
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import app.library.model.Anime as LibraryAnime

/**
 * The library as stored in anime.db: reads and writes entries through the database's anime
 * queries. Ratings are stored as integers from 0 to 100 (the 0..10 rating times ten); tags live in
 * anime_tags, joined with CHAR(31) when read back.
 */
class LocalDataSource(val database: DatabaseMigrator) {
    private val queries: AnimeQueries
        get() = database.getDatabase().animeQueries

    suspend fun getAllAnime(): List<LibraryAnime> = withContext(Dispatchers.IO) {
        withTags().executeAsList()
    }

    /**
     * Emits the library (only entries of [categoryType] when it is given) now and again each time
     * anime or anime_tags change.
     */
    fun observe(categoryType: String?): Flow<List<LibraryAnime>> =
        withTags().asFlow().mapToList(Dispatchers.IO)
            .map { items -> if (categoryType == null) items else items.filter { it.categoryType == categoryType } }

    /** Entries read by the last [refreshCache], null until then or after [clearCache]. */
    @Volatile
    var cachedAnime: List<LibraryAnime>? = null
        private set

    /** Reads the library again into [cachedAnime] and returns it. */
    suspend fun refreshCache(): List<LibraryAnime> = getAllAnime().also { cachedAnime = it }

    fun clearCache() {
        cachedAnime = null
    }

    suspend fun findAnime(id: String): LibraryAnime? = withContext(Dispatchers.IO) {
        withTags().executeAsList().firstOrNull { it.id == id }
    }

    /** The entry with [id], read on the calling thread (the home screen's image lookups). */
    fun findById(id: String): LibraryAnime? = withTags().executeAsList().firstOrNull { it.id == id }

    /** The highest order index in the library, 0 when it is empty. */
    suspend fun nextOrderIndex(): Int = withContext(Dispatchers.IO) {
        queries.getAllAnime().executeAsList().maxOfOrNull { it.orderIndex }?.toInt() ?: 0
    }

    suspend fun insertAnime(anime: LibraryAnime) {
        withContext(Dispatchers.IO) {
            queries.transaction { insertRow(anime, System.currentTimeMillis()) }
        }
    }

    /** Inserts every entry in one transaction: either all of them are stored or none. */
    suspend fun insertAll(items: List<LibraryAnime>) {
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            queries.transaction { items.forEach { insertRow(it, now) } }
        }
    }

    suspend fun updateAnime(anime: LibraryAnime) {
        withContext(Dispatchers.IO) {
            queries.transaction {
                queries.updateAnime(
                    title = anime.title,
                    imagePath = anime.imageFileName,
                    episodes = anime.episodes.toLong(),
                    rating = storedRating(anime.rating),
                    isFavorite = if (anime.isFavorite) 1L else 0L,
                    updatedAt = System.currentTimeMillis(),
                    orderIndex = anime.orderIndex.toLong(),
                    dateAdded = anime.dateAdded,
                    categoryType = anime.categoryType,
                    comment = anime.comment,
                    anilist_id = anime.anilistId?.toLong(),
                    mal_id = anime.malId?.toLong(),
                    shikimori_id = anime.shikimoriId?.toLong(),
                    anilist_not_found_at = anime.anilistNotFoundAt,
                    mal_not_found_at = anime.malNotFoundAt,
                    shikimori_not_found_at = anime.shikimoriNotFoundAt,
                    mediaType = anime.mediaType.name,
                    title_en = anime.titleEn,
                    title_ru = anime.titleRu,
                    tmdb_id = anime.tmdbId?.toLong(),
                    kinopoisk_id = anime.kinopoiskId?.toLong(),
                    tmdb_not_found_at = anime.tmdbNotFoundAt,
                    kinopoisk_not_found_at = anime.kinopoiskNotFoundAt,
                    imdb_id = anime.imdbId,
                    watch_status = anime.watchStatus?.name,
                    release_year = anime.releaseYear?.toLong(),
                    id = anime.id,
                )
                queries.deleteAnimeTags(anime.id)
                anime.tags.forEach { queries.insertAnimeTag(anime.id, it) }
            }
        }
    }

    suspend fun updateAnimeImage(animeId: String, imagePath: String?) {
        withContext(Dispatchers.IO) {
            queries.updateImagePath(imagePath, animeId)
        }
    }

    /** Stores the Russian title of [animeId]. */
    suspend fun updateTitle(animeId: String, titleRu: String) {
        withContext(Dispatchers.IO) {
            queries.updateRussianTitle(titleRu, System.currentTimeMillis(), animeId)
        }
    }

    /** Remembers that no Russian title was found for [animeId], so it is not looked up again at once. */
    suspend fun markMissing(animeId: String) {
        withContext(Dispatchers.IO) {
            queries.markRussianTitleChecked(System.currentTimeMillis(), animeId)
        }
    }

    suspend fun updateEnglishTitle(animeId: String, titleEn: String) {
        withContext(Dispatchers.IO) {
            queries.updateEnglishTitle(titleEn, System.currentTimeMillis(), animeId)
        }
    }

    suspend fun markEnglishTitleMissing(animeId: String) {
        withContext(Dispatchers.IO) {
            queries.markEnglishTitleChecked(System.currentTimeMillis(), animeId)
        }
    }

    /** Fills the given external ids of [animeId]; the others stay as stored. */
    fun updateAnilistExternalIds(animeId: String, anilistId: Int? = null, malId: Int? = null, shikimoriId: Int? = null) {
        queries.updateExternalIds(anilistId?.toLong(), malId?.toLong(), shikimoriId?.toLong(), animeId)
    }

    suspend fun updateAnilistId(animeId: String, anilistId: Int) {
        withContext(Dispatchers.IO) { updateAnilistExternalIds(animeId, anilistId = anilistId) }
    }

    suspend fun updateMalId(animeId: String, malId: Int) {
        withContext(Dispatchers.IO) { updateAnilistExternalIds(animeId, malId = malId) }
    }

    /** Fills the given TMDB, Kinopoisk and IMDb ids of [animeId]; the others stay as stored. */
    suspend fun updateMetadataIds(animeId: String, tmdbId: Int? = null, kinopoiskId: Int? = null, imdbId: String? = null) {
        withContext(Dispatchers.IO) {
            queries.updateMetadataIds(tmdbId?.toLong(), kinopoiskId?.toLong(), imdbId, animeId)
        }
    }

    /** Found new-episode updates: per anime, the newest episode count a check saw. */
    fun getAnimeUpdates(): List<EpisodeCount> =
        queries.getAllUpdates().executeAsList().map { EpisodeCount(it.anime_id, it.new_episodes.toInt()) }

    /** The updates inbox: the found new-episode updates, as the table changes. */
    fun observeAnimeUpdates(): Flow<List<AnimeUpdate>> =
        queries.getAllUpdates().asFlow().mapToList(Dispatchers.IO).map { rows ->
            rows.map { AnimeUpdate(it.anime_id, it.title, it.current_episodes.toInt(), it.new_episodes.toInt()) }
        }

    /** Drops [update] from the inbox; a later check finds it again only with a newer episode count. */
    suspend fun dismissUpdate(update: AnimeUpdate) = withContext(Dispatchers.IO) {
        queries.upsertIgnoredUpdate(update.latestEpisode.toLong(), update.id)
        queries.deleteAnimeUpdate(update.id)
    }

    /** Aired episode counts held in airing_progress, by anime id. */
    fun getCachedEpisodeCounts(): Map<String, Int> =
        queries.getAllAiringProgress().executeAsList().associate { it.anime_id to it.aired_episodes.toInt() }

    /** Stores [progress] as its anime's airing progress, in place of the one before. */
    suspend fun saveAiringProgress(progress: AiringProgress) = withContext(Dispatchers.IO) {
        queries.upsertAiringProgress(progress.animeId, progress.seasonNumber?.toLong(), progress.airedEpisodes.toLong(),
            progress.totalEpisodes?.toLong(), progress.updatedAt)
    }

    private fun insertRow(anime: LibraryAnime, updatedAt: Long) {
        queries.insertAnime(
            id = anime.id,
            title = anime.title,
            imagePath = anime.imageFileName,
            episodes = anime.episodes.toLong(),
            rating = storedRating(anime.rating),
            status = NEW_ENTRY_STATUS,
            isFavorite = if (anime.isFavorite) 1L else 0L,
            updatedAt = updatedAt,
            orderIndex = anime.orderIndex.toLong(),
            dateAdded = anime.dateAdded,
            categoryType = anime.categoryType,
            comment = anime.comment,
            isAiRecommendation = 0L,
            anilist_id = anime.anilistId?.toLong(),
            mal_id = anime.malId?.toLong(),
            shikimori_id = anime.shikimoriId?.toLong(),
            anilist_not_found_at = anime.anilistNotFoundAt,
            mal_not_found_at = anime.malNotFoundAt,
            shikimori_not_found_at = anime.shikimoriNotFoundAt,
            isPrivate = 0L,
            encryptionIv = null,
            deletedAt = null,
            mediaType = anime.mediaType.name,
            title_en = anime.titleEn,
            title_ru = anime.titleRu,
            tmdb_id = anime.tmdbId?.toLong(),
            kinopoisk_id = anime.kinopoiskId?.toLong(),
            tmdb_not_found_at = anime.tmdbNotFoundAt,
            kinopoisk_not_found_at = anime.kinopoiskNotFoundAt,
            imdb_id = anime.imdbId,
            watch_status = anime.watchStatus?.name,
            release_year = anime.releaseYear?.toLong(),
        )
        anime.tags.forEach { queries.insertAnimeTag(anime.id, it) }
    }

    private fun withTags() = queries.getAllAnimeWithTagsConcat { id, title, imagePath, episodes, rating, status, isFavorite, _, orderIndex, dateAdded, categoryType, sync_status, comment, _,
            anilist_id, mal_id, shikimori_id, anilist_not_found_at, mal_not_found_at, shikimori_not_found_at, mediaType, title_en, title_ru,
            tmdb_id, tmdb_not_found_at, kinopoisk_id, kinopoisk_not_found_at, imdb_id, watch_status, release_year, tagsConcat ->
            concatRowToAnime(id, title, imagePath, episodes, rating, status, isFavorite, orderIndex, dateAdded, categoryType, sync_status,
                comment, anilist_id, mal_id, shikimori_id, anilist_not_found_at, mal_not_found_at, shikimori_not_found_at, mediaType,
                title_en, title_ru, tmdb_id, tmdb_not_found_at, kinopoisk_id, kinopoisk_not_found_at, imdb_id, watch_status,
                release_year, tagsConcat)
        }

    private fun storedRating(rating: Float): Long = (rating.coerceIn(0f, 10f) * 10).roundToInt().toLong()

    /** Stored airing progress by anime id, now and again each time airing_progress changes. */
    fun observeAiringProgress(): Flow<Map<String, AiringProgress>> =
        queries.getAllAiringProgress().asFlow().mapToList(Dispatchers.IO).map { rows ->
            rows.associate { row ->
                row.anime_id to AiringProgress(row.anime_id, row.season_number?.toInt(), row.aired_episodes.toInt(), row.total_episodes?.toInt(), row.updated_at)
            }
        }

    private companion object {
        /** Status a freshly added or imported entry starts in. */
        const val NEW_ENTRY_STATUS = "INITIAL"
    }
}

/**
 * Builds a library entry from a row of the tag-joined anime statements (without updatedAt and
 * isAiRecommendation). Ratings are stored as 0..100; tagsConcat holds the tags joined with CHAR(31).
 */
@Suppress("UNUSED_PARAMETER")
fun concatRowToAnime(
    id: String,
    title: String,
    imagePath: String?,
    episodes: Long,
    rating: Long,
    status: String,
    isFavorite: Long,
    orderIndex: Long,
    dateAdded: Long,
    categoryType: String,
    sync_status: String,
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
    tmdb_not_found_at: Long?,
    kinopoisk_id: Long?,
    kinopoisk_not_found_at: Long?,
    imdb_id: String?,
    watch_status: String?,
    release_year: Long?,
    tagsConcat: String?,
): LibraryAnime = LibraryAnime(
    id = id,
    title = title,
    titleEn = title_en,
    titleRu = title_ru,
    episodes = episodes.toInt(),
    rating = rating / 10f,
    imageFileName = imagePath,
    orderIndex = orderIndex.toInt(),
    dateAdded = dateAdded,
    isFavorite = isFavorite == 1L,
    tags = (tagsConcat?.split('\u001F') ?: emptyList()).toPersistentList(),
    categoryType = categoryType,
    comment = comment,
    anilistId = anilist_id?.toInt(),
    malId = mal_id?.toInt(),
    shikimoriId = shikimori_id?.toInt(),
    anilistNotFoundAt = anilist_not_found_at,
    malNotFoundAt = mal_not_found_at,
    shikimoriNotFoundAt = shikimori_not_found_at,
    mediaType = MediaType2.parse(mediaType) ?: MediaType2.ANIME,
    tmdbId = tmdb_id?.toInt(),
    kinopoiskId = kinopoisk_id?.toInt(),
    tmdbNotFoundAt = tmdb_not_found_at,
    kinopoiskNotFoundAt = kinopoisk_not_found_at,
    imdbId = imdb_id,
    watchStatus = watch_status?.let { name -> WatchStatus.entries.firstOrNull { it.name == name } },
    releaseYear = release_year?.toInt(),
)
