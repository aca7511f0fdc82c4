package app.sync

import android.content.Context
import android.util.Base64
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.library.model.WatchStatus
import com.example.myapplication.sync.supabase.SyncPassphraseDto
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import javax.crypto.SecretKey
import kotlinx.collections.immutable.toPersistentList
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The cloud sync engine: [push] writes every library entry to the account's rows in Supabase and
 * [pull] reads them back into the library. Each entry travels encrypted (AES-GCM, [CryptoHelper])
 * with the key derived from the sync passphrase; the passphrase's salt and a verifier hash live in
 * the account's sync_passphrases row, so a wrong passphrase is refused before anything is read.
 */
class ChapterSource(
    private val supabase: SupabaseClient,
    private val localDataSource: LocalDataSource,
    context: Context,
) {
    private val crypto = CryptoHelper()
    private val prefs = context.getSharedPreferences("sync_prefs", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }

    /** Sets the passphrase that encrypts this device's sync. */
    fun setPassphrase(passphrase: String) {
        prefs.edit().putString("sync_passphrase", passphrase).apply()
    }

    suspend fun push(): PushResult {
        val userId = supabase.auth.currentUserOrNull()?.id ?: return PushResult(0, "Not signed in")
        val key = try {
            keyFor(userId, create = true)
        } catch (e: IllegalStateException) {
            return PushResult(0, e.message)
        }
        val now = Instant.now().toString()
        val rows = localDataSource.getAllAnime().map { anime ->
            SyncItemDto(userId, anime.id, crypto.em(key, json.encodeToString(SyncedAnime.serializer(), SyncedAnime.of(anime))), now)
        }
        if (rows.isNotEmpty()) {
            supabase.from(ITEMS).upsert(rows) { onConflict = "user_id,item_id" }
        }
        return PushResult(rows.size, null)
    }

    suspend fun pull(): PullResult {
        val userId = supabase.auth.currentUserOrNull()?.id ?: return PullResult(0, "Not signed in")
        val key = try {
            keyFor(userId, create = false)
        } catch (e: IllegalStateException) {
            return PullResult(0, e.message)
        }
        val rows = supabase.from(ITEMS).select { filter { eq("user_id", userId) } }.decodeList<SyncItemDto>()
        for (row in rows) {
            val anime = json.decodeFromString(SyncedAnime.serializer(), crypto.dm(key, row.payload)).toAnime()
            if (localDataSource.findAnime(anime.id) == null) {
                localDataSource.insertAnime(anime)
            } else {
                localDataSource.updateAnime(anime)
            }
        }
        return PullResult(rows.size, null)
    }

    /**
     * The key of the stored passphrase: the account's salt is read (or, when pushing for the
     * first time, created) and the derived key must match the account's verifier hash.
     */
    private suspend fun keyFor(userId: String, create: Boolean): SecretKey {
        val passphrase = prefs.getString("sync_passphrase", null) ?: error("No sync passphrase")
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
            fun of(anime: Anime) = SyncedAnime(
                anime.id, anime.title, anime.titleEn, anime.titleRu, anime.episodes, anime.rating, anime.orderIndex,
                anime.dateAdded, anime.isFavorite, anime.tags.toList(), anime.categoryType, anime.comment, anime.anilistId,
                anime.malId, anime.shikimoriId, anime.mediaType.name, anime.tmdbId, anime.kinopoiskId, anime.imdbId,
                anime.watchStatus?.name, anime.releaseYear,
            )
        }
    }

    private companion object {
        const val ITEMS = "sync_items"
        const val PASSPHRASES = "sync_passphrases"
    }
}
