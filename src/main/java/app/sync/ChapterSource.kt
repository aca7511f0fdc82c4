package app.sync

import android.util.Base64
import android.util.Log
import app.data.ImageStorage
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.library.model.WatchStatus
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import com.example.myapplication.sync.supabase.SyncPassphraseDto
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.user.UserInfo
import io.github.jan.supabase.postgrest.from
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import javax.crypto.SecretKey
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The cloud sync engine: [push] writes every library entry to the account's rows in Supabase and
 * [pull] reads them back into the library. Each entry travels encrypted (AES-GCM, [CryptoHelper])
 * with the key derived from the sync passphrase, which the user types in the sync dialog and which
 * stays on the device ([AuthRepository.syncPassphrase]); the passphrase's salt and a verifier hash
 * live in the account's sync_passphrases row, so a wrong passphrase is refused before anything is
 * read. An entry's own cover (a picked image kept on the device) is uploaded as a
 * collection attachment ([uploadAttachment]) and travels as its `collection-attachment://` URI; a
 * pull downloads it into the library's images. The episodes' playback progress and ratings of the
 * library's titles travel the same way, one encrypted row a title, each step failing on its own.
 */
class ChapterSource(
    private val supabase: SupabaseClient,
    private val localDataSource: LocalDataSource,
    private val attachments: AttachmentSyncManager,
    private val imageStorage: ImageStorage,
    private val progress: EpisodeProgressStore,
    private val ratings: EpisodeRatingRepository,
    private val auth: AuthRepository,
) {
    private val crypto = CryptoHelper()
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun push(): PushResult {
        val user = supabase.auth.currentUserOrNull() ?: return PushResult(0, "Not signed in")
        val key = try {
            keyFor(user, create = true)
        } catch (e: IllegalStateException) {
            return PushResult(0, e.message)
        }
        val now = Instant.now().toString()
        val library = localDataSource.getAllAnime()
        val rows = library.map { anime ->
            SyncItemDto(user.id, anime.id, crypto.em(key, json.encodeToString(SyncedAnime.serializer(), SyncedAnime.of(anime, coverOf(anime)))), now)
        }
        if (rows.isNotEmpty()) {
            supabase.from(ITEMS).upsert(rows) { onConflict = "user_id,item_id" }
        }
        val ids = library.map { it.id }
        step("Push episode progress") {
            upsertEach(PROGRESS, user.id, key, progress.loadSnapshot(ids).mapValues { progress.encodeSnapshot(it.value) })
        }
        step("Push episode ratings") {
            upsertEach(RATINGS, user.id, key, ratings.loadRatings(ids).mapValues { ratings.serializeRatings(LinkedHashMap(it.value)) })
        }
        return PushResult(rows.size, null)
    }

    suspend fun pull(): PullResult {
        val user = supabase.auth.currentUserOrNull() ?: return PullResult(0, "Not signed in")
        val key = try {
            keyFor(user, create = false)
        } catch (e: IllegalStateException) {
            return PullResult(0, e.message)
        }
        val rows = selectAll(ITEMS, user.id)
        for (row in rows) {
            val synced = json.decodeFromString(SyncedAnime.serializer(), crypto.dm(key, row.payload))
            val local = localDataSource.findAnime(synced.id)
            val anime = synced.toAnime().copy(imageFileName = synced.cover?.takeIf { it.startsWith("http") } ?: local?.imageFileName)
            if (local == null) {
                localDataSource.insertAnime(anime)
            } else {
                localDataSource.updateAnime(anime)
            }
            synced.cover?.takeIf { it.startsWith(ATTACHMENT) }?.let { importCover(anime, it) }
        }
        step("Pull episode progress") {
            progress.updateEntries(LinkedHashMap(decryptEach(PROGRESS, user.id, key).mapValues { progress.decodeSnapshot(it.value) }))
        }
        step("Pull episode ratings") {
            ratings.saveRatings(LinkedHashMap(decryptEach(RATINGS, user.id, key).mapValues { ratings.decodeRatings(it.value) }))
        }
        return PullResult(rows.size, null)
    }

    /** Runs one progress step; its failure is logged and the next step still runs. */
    private suspend fun step(name: String, block: suspend () -> Unit) {
        runCatching { block() }.onFailure { Log.w("ProgressSync", name + " failed: " + SyncErrors.describe(it)) }
    }

    private suspend fun selectAll(table: String, userId: String): List<SyncItemDto> =
        supabase.from(table).select { filter { eq("user_id", userId) } }.decodeList<SyncItemDto>()

    /** Writes each title's [texts] encrypted as its row of [table]. */
    private suspend fun upsertEach(table: String, userId: String, key: SecretKey, texts: Map<String, String>) {
        if (texts.isEmpty()) return
        val now = Instant.now().toString()
        supabase.from(table).upsert(texts.map { (id, text) -> SyncItemDto(userId, id, crypto.em(key, text), now) }) {
            onConflict = "user_id,item_id"
        }
    }

    private suspend fun decryptEach(table: String, userId: String, key: SecretKey): Map<String, String> =
        selectAll(table, userId).associate { it.item_id to crypto.dm(key, it.payload) }

    /**
     * The cover [anime] syncs: a URL as it is, and an image kept on the device as its collection
     * attachment, uploaded unless an upload since the file was written stands for it (the retroactive
     * upload of local collection images). Null when there is none or the upload failed.
     */
    private suspend fun coverOf(anime: Anime): String? {
        val name = anime.imageFileName ?: return null
        if (name.startsWith("http") || name.startsWith(ATTACHMENT)) return name
        val file = imageStorage.localPathFor(name)?.let(::File) ?: return null
        attachments.database.queries.selectByAnimeId(anime.id).executeAsList()
            .firstOrNull { it.is_uploaded == 1L && it.cloud_url != null && it.updated_at >= file.lastModified() }
            ?.let { return it.cloud_url }
        return uploadAttachment(withContext(Dispatchers.IO) { file.readBytes() }, attachments, anime.id)
    }

    /**
     * Downloads the attachment [uri] into the library's images as [anime]'s cover, unless it is the
     * cover already there (downloadAndImportToCollection): the file keeps the key's first eight
     * characters, a copy stays in the attachment cache and the attachment table records it as uploaded.
     */
    private suspend fun importCover(anime: Anime, uri: String) {
        val key = uri.removePrefix(ATTACHMENT)
        val fileName = "img_" + anime.id + "_" + key.take(8) + "_c.webp"
        val queries = attachments.database.queries
        if (queries.selectByAnimeId(anime.id).executeAsList().any { it.id == key } && anime.imageFileName != null) return
        try {
            val bytes = attachments.download(key) ?: return
            withContext(Dispatchers.IO) {
                imageStorage.dir.mkdirs()
                File(imageStorage.dir, fileName).writeBytes(bytes)
                File(attachments.dir, "$key.webp").writeBytes(bytes)
            }
            localDataSource.updateAnimeImage(anime.id, fileName)
            queries.insertOrReplace(key, anime.id, "$key.webp", uri, 1, System.currentTimeMillis(), System.currentTimeMillis())
        } catch (e: Exception) {
            Log.w("AttachmentSync", "downloadAndImportToCollection failed for " + anime.id + ": " + SyncErrors.describe(e))
        }
    }

    /**
     * The key of the account's passphrase: the account's salt is read (or, when pushing for the
     * first time, created) and the derived key must match the account's verifier hash.
     */
    private suspend fun keyFor(user: UserInfo, create: Boolean): SecretKey {
        val passphrase = auth.syncPassphrase() ?: error("No sync passphrase")
        val userId = user.id
        val stored = supabase.from(PASSPHRASES).select { filter { eq("user_id", userId) } }
            .decodeList<SyncPassphraseDto>().firstOrNull()
        if (stored == null) {
            if (!create) error("Nothing synced yet")
            val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val saltB64 = Base64.encodeToString(salt, Base64.NO_WRAP)
            val key = CryptoHelper.Base64Codec(passphrase, saltB64)
            supabase.from(PASSPHRASES).upsert(SyncPassphraseDto(userId, saltB64, verifierOf(key), Instant.now().toString())) {
                onConflict = "user_id"
            }
            return key
        }
        val key = CryptoHelper.Base64Codec(passphrase, stored.salt)
        if (verifierOf(key) != stored.verifier_hash) error("Wrong sync passphrase")
        return key
    }

    private fun verifierOf(key: SecretKey): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(key.encoded), Base64.NO_WRAP)

    /** One synced row: the entry [item_id] of the account [user_id], encrypted. */
    @Serializable
    data class SyncItemDto(
        val user_id: String,
        val item_id: String,
        val payload: EncryptedPayload,
        val updated_at: String,
    )

    /** The library entry as it is encrypted into [SyncItemDto.payload]. */
    @Serializable
    data class SyncedAnime(
        val id: String,
        val title: String,
        val titleEn: String? = null,
        val titleRu: String? = null,
        val episodes: Int,
        val rating: Float,
        val orderIndex: Int,
        val dateAdded: Long,
        val isFavorite: Boolean = false,
        val tags: List<String> = emptyList(),
        val categoryType: String = "",
        val comment: String = "",
        val anilistId: Int? = null,
        val malId: Int? = null,
        val shikimoriId: Int? = null,
        val mediaType: String = MediaType2.ANIME.name,
        val tmdbId: Int? = null,
        val kinopoiskId: Int? = null,
        val imdbId: String? = null,
        val watchStatus: String? = null,
        val releaseYear: Int? = null,
        /** The cover: a URL, or the `collection-attachment://` URI of the entry's own image. */
        val cover: String? = null,
    ) {
        fun toAnime() = Anime(
            id = id, title = title, titleEn = titleEn, titleRu = titleRu, episodes = episodes, rating = rating,
            imageFileName = null, orderIndex = orderIndex, dateAdded = dateAdded, isFavorite = isFavorite,
            tags = tags.toPersistentList(), categoryType = categoryType, comment = comment, anilistId = anilistId,
            malId = malId, shikimoriId = shikimoriId, mediaType = MediaType2.parse(mediaType) ?: MediaType2.ANIME,
            tmdbId = tmdbId, kinopoiskId = kinopoiskId, imdbId = imdbId,
            watchStatus = WatchStatus.entries.firstOrNull { it.name == watchStatus }, releaseYear = releaseYear,
        )

        companion object {
            fun of(anime: Anime, cover: String?) = SyncedAnime(
                anime.id, anime.title, anime.titleEn, anime.titleRu, anime.episodes, anime.rating, anime.orderIndex,
                anime.dateAdded, anime.isFavorite, anime.tags.toList(), anime.categoryType, anime.comment, anime.anilistId,
                anime.malId, anime.shikimoriId, anime.mediaType.name, anime.tmdbId, anime.kinopoiskId, anime.imdbId,
                anime.watchStatus?.name, anime.releaseYear, cover,
            )
        }
    }

    private companion object {
        const val ITEMS = "sync_items"
        const val PASSPHRASES = "sync_passphrases"
        const val PROGRESS = "episode_progress"
        const val RATINGS = "episode_ratings"
        const val ATTACHMENT = "collection-attachment://"
    }
}
