/*
 * Resolves a playable stream for an episode and queues background downloads of a chosen video.
 * resolveSource reads the current language preference once, builds a SourceRequest for the source
 * engine, and turns any non-cancellation failure into NoMatchingStream. enqueueDownload creates
 * the output directory, generates a job id, publishes a queued state and checks the picked video.
 * It then packs that video, its prepared headers and a size-bounded candidate list into
 * WorkManager input for MediaDownloadWorker. The returned job id links the registry state, the
 * work tags and the unique work name.
 */
package app.media.gateway

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.episodes2.SourceRequest
import app.hls.DownloadState
import app.hls.DownloadStateRegistry
import app.hls.StreamOption
import app.library.model.Anime
import app.log.MiscUtils
import core.LanguagePrefs
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.download.MediaDownloadWorker
import com.example.myapplication.media.source.VetroVideo
import app.episodes2.UrlPathMatcher
import playback.NoMatchingStream
import playback.StreamResolution
import prefs.SettingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.util.concurrent.CancellationException

class MediaGateway(
    private val context: Context,
    private val sourceEngine: SourceEngineResolver,
    private val settingsStore: SettingsDataStore,
) : Resolver {
    /**
     * The same instance encodes the header map and the candidate lists placed into the work input.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun resolveSource(
        episode: Int,
        anime: Anime?,
        info: SeasonInfo?,
    ): StreamResolution {
        // first() takes only the value stored now, so later preference changes do not affect this
        // request.
        val language = settingsStore.data.map { LanguagePrefs.resolve(it) }.first()
        return try {
            sourceEngine.resolve(
                SourceRequest(
                    anime = anime!!,
                    episode = episode,
                    seasonInfo = info,
                    language = language,
                ),
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation is not swallowed and turned into
            // NoMatchingStream.
            throw e
        } catch (e: Exception) {
            // Any other failure is logged and reported as NoMatchingStream instead of propagating to
            // the caller.
            MiscUtils.w("native resolve failed: ", e.message, "MediaGateway")
            // A null anime also ends here, because the non-null assertion throws inside the try.
            NoMatchingStream
        }
    }

    fun enqueueDownload(
        picked: VetroVideo,
        candidates: List<VetroVideo>,
        selectedStream: StreamOption,
        outDir: File,
        animeId: String,
        episodeNumber: Int,
    ): String {
        outDir.mkdirs()
        // A fresh random UUID gives each call its own registry entry, tag and unique work name.
        val jobId = java.util.UUID.randomUUID().toString()
        // From this point, registry observers can see the job as queued with progress 0.
        DownloadStateRegistry.publish(
            DownloadState(
                jobId = jobId,
                status = "queued",
                progress = 0,
            ),
        )
        // A failed require throws IllegalArgumentException with this message, and no work is
        // enqueued.
        require(picked.downloadAllowed) {
            "Источник разрешает только просмотр / Source is stream-only"
        }
        require(UrlPathMatcher.isDirectUrl(picked)) {
            "Секретный URL нельзя передать фоновой загрузке / Sensitive stream cannot be persisted"
        }
        // Picked is appended after the candidates, and distinctBy keeps the first entry for each
        // url. So picked stays at an earlier candidate's position if one shares its url, and is
        // otherwise last. Only downloadable direct-URL entries survive, each passed through
        // prepare.
        val ordered = (candidates + listOf(picked))
            .filter { it.downloadAllowed && UrlPathMatcher.isDirectUrl(it) }
            .distinctBy { it.url }
            .map { UrlPathMatcher.prepare(it) }
        // Drop trailing candidates until the serialized list fits into the work input data.
        val pruned = buildList {
            addAll(ordered)
            // The size > 1 check keeps at least one entry even if it alone exceeds 6000 bytes. For
            // example, three entries that encode to 7000 bytes lose the last one, and the list is
            // encoded again until it fits.
            while (size > 1 &&
                json.encodeToString(
                    ListSerializer(VetroVideo.serializer()),
                    this,
                ).toByteArray().size > 6000
            ) {
                removeLast()
            }
        }
        // Headers come from the prepared copy, while url and label come from picked itself.
        val pickedPrepared = UrlPathMatcher.prepare(picked)
        val data = workDataOf(
            "job_id" to jobId,
            "url" to picked.url,
            "label" to picked.label,
            "out_dir" to outDir.absolutePath,
            "episode" to episodeNumber,
            "anime_id" to animeId,
            "quality" to selectedStream.quality,
            "duration_sec" to -1,
            "headers_json" to json.encodeToString(pickedPrepared.headers),
            "candidates_json" to json.encodeToString(
                ListSerializer(VetroVideo.serializer()),
                pruned,
            ),
        )
        // The request runs expedited when quota allows and otherwise runs as ordinary work instead
        // of failing.
        val work = OneTimeWorkRequestBuilder<MediaDownloadWorker>()
            .setInputData(data)
            .apply { setExpedited(androidx.work.OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST) }
            .addTag("vetro_media_download")
            .addTag(jobId)
            .build()
        // REPLACE cancels existing work only when a name repeats, which would need a repeated job
        // id.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "vetro_media_download_$jobId",
            androidx.work.ExistingWorkPolicy.REPLACE,
            work,
        )
        // Callers use this id to follow the job in DownloadStateRegistry or find the work by its
        // tag.
        return jobId
    }

    companion object
}
