package app.language

import app.episodes2.ChapterFilters
import app.episodes2.ConnectionPool
import app.library.model.MediaType2
import app.media2.FetchTarget
import app.media2.HttpStatusException
import app.media2.OpenSubtitlesSession
import app.media2.SubtitleCandidate
import app.media2.SubtitleQuery
import app.ui.offerLabel
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroSubtitleTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.anilist.ApiResponse
import app.anilist.ErrorResult
import java.io.File

/**
 * OpenSubtitles access: searches offers, logs in (the session is cached), fetches the download
 * link and the bytes, and keeps downloaded .srt files in [cacheDir]. A 401 gets one renewed login;
 * 406 and 429 count as rate limits.
 */
class SubtitleRepository(
    private val client: FetchTarget,
    private val accounts: ConnectionPool,
    private val cacheDir: File,
    private val subtitleStore: suspend (String) -> ByteArray?,
) {
    /**
     * Login time and the twelve-hour reuse check both read this clock, so they stay comparable.
     */
    private val clock: () -> Long = CurrentTimeFunction
    /**
     * Serializes session reuse and login, so concurrent loads share one login instead of each
     * logging in.
     */
    private val mutex = Mutex()
    /**
     * Holds the session with the millis it was obtained; null until the first successful login,
     * and reset to null when a login fails.
     */
    private var cache: Pair<OpenSubtitlesSession, Long>? = null

    fun isConfigured(): Boolean =
        client.apiKey().isNotBlank() && accounts.find(ChapterFilters.OPENSUBTITLES) != null

    /**
     * Searches in the given languages. Offers are ordered by the language list; per language at most
     * three files, machine or AI translated ones only when nothing else was found.
     */
    suspend fun searchOffers(
        media: PlaybackIdentity,
        season: Int?,
        episode: Int?,
        languages: List<String>,
    ): List<SubtitleOffer> {
        if (!isConfigured()) return emptyList()
        // With neither id, no search request is made.
        if (media.imdbId == null && media.tmdbId == null) return emptyList() // no id to search by
        val isMovie = media.mediaType == MediaType2.MOVIE
        // Any response that is not an ApiResponse, including errors, yields no offers.
        val candidates = (client.search(
            SubtitleQuery(
                imdbId = media.imdbId,
                tmdbId = media.tmdbId,
                season = if (isMovie) null else season,
                episode = if (isMovie) null else episode,
                languages = languages,
            )
        ) as? ApiResponse<List<SubtitleCandidate>>)?.data ?: return emptyList()
        // Requested and candidate codes are lowercased for matching, and only their part
        // before '-' counts, so "pt-BR" groups under "pt".
        val matches = languages.map { it.lowercase().substringBefore('-') }
        // The sort key is the position in the requested list, so groups come out in the caller's
        // language order.
        val offers = candidates
            .groupBy { it.language.substringBefore('-').lowercase() }
            .filterKeys { it in matches }
            .toSortedMap(compareBy(matches::indexOf))
            .flatMap { (language, group) ->
                val clean = group.filterNot { it.machineTranslated || it.aiTranslated }
                // Translated files are kept only when the language has no other file.
                clean.ifEmpty { group }
                    .sortedWith(
                        compareByDescending(SubtitleCandidate::hearingImpaired)
                            .thenByDescending(SubtitleCandidate::downloadCount)
                            .thenByDescending(SubtitleCandidate::rating),
                    )
                    .distinctBy(SubtitleCandidate::fileId)
                    .take(3)
                    .map { SubtitleOffer(it.fileId, language, it.release, it.hearingImpaired) }
            }
        return offers
    }

    /**
     * The play time of a session held to the HLS variant [mediaUrl], with the app's [language]; it goes to the log
     * (no service in the tree takes it).
     */
    fun reportPlaybackTime(mediaUrl: String, language: app.anilist.Language, report: app.stats.PlayTimeReport) {
        android.util.Log.i("VetroPlayback", "played ${report.playedMs} ms of $mediaUrl ($language, large switch: ${report.largeQualityJump})")
    }

    /** Loads the offer's subtitle file, from the cache directory or through a download link. */
    suspend fun loadSubtitle(offer: SubtitleOffer): FailureKind {
        // A cached file is used before any account or network check.
        val out = File(cacheDir, "os-${offer.fileId}.srt")
        // An empty file on disk counts as absent, so the subtitle is downloaded again.
        if (out.isFile && out.length() > 0) return Loaded(offer.asTrack(out))
        val account = accounts.find(ChapterFilters.OPENSUBTITLES) ?: return BoundsState.Missing

        var forceLogin = false
        // A 401 on the first pass forces a fresh login; a second 401 gives up with Missing.
        repeat(2) { attempt ->
            val link = fetchDownloadLink(account.username, account.password, force = forceLogin)
                ?: return BoundsState.Missing
            when (val result = client.download(offer.fileId, link)) {
                null -> return Failed
                is ApiResponse -> {
                    val bytes = subtitleStore(result.data.url) ?: return Failed
                    // Rejects empty bodies and anything over 2 MiB (2 * 1024 * 1024 = 2,097,152
                    // bytes) before writing.
                    if (bytes.isEmpty() || bytes.size > 2 * 1024 * 1024) return Failed
                    withContext(Dispatchers.IO) {
                        // The directory is created only when a file is about to be written.
                        cacheDir.mkdirs()
                        out.writeBytes(bytes)
                    }
                    return Loaded(offer.asTrack(out))
                }

                is ErrorResult -> {
                    when ((result.error as? HttpStatusException)?.statusCode) {
                        401 -> if (attempt == 0) forceLogin = true else {
                            return BoundsState.Missing
                        } // renewed login had no effect
                        // Both codes are treated as rate limiting, not as a failed download.
                        406, 429 -> return RateLimited
                        else -> return Failed
                    }
                }

                else -> return Failed
            }
        }
        // Reached only if both passes end without returning.
        return Failed
    }

    private fun SubtitleOffer.asTrack(file: File) = VetroSubtitleTrack(
        url = file.toURI().toString(), lang = language, mimeType = MIME_SUBRIP,
        id = SUBTITLE_ID_PREFIX + fileId, label = offerLabel(this),
    )

    private suspend fun fetchDownloadLink(username: String, password: String, force: Boolean): OpenSubtitlesSession? {
        mutex.withLock {
            val (session, at) = cache ?: (null to 0L)
            // 12 * 60 * 60 * 1000 = 43,200,000 ms; force skips reuse even for a younger session.
            if (session != null && !force && clock() - at < 12 * 60 * 60 * 1000) return session // reused for twelve hours
            val fresh = (client.login(username, password, null) as? ApiResponse<OpenSubtitlesSession>)?.data
            cache = fresh?.let { it to clock() }
            return fresh
        }
    }

    private companion object {
        const val MIME_SUBRIP = "application/x-subrip"
        const val SUBTITLE_ID_PREFIX = "opensubtitles:"
    }
}
