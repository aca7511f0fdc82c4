/*
 * Each job runs in `doWork` as a loop over candidate streams. `download` fetches the stream's text
 * once to decide between a direct copy and the HLS path. `mediaPlaylist` follows master playlists
 * down to a segment list, resolving each address through `resolve`. The segments are then written
 * to one target file, in playlist order, from a bounded queue of pooled tasks. IOExceptions from
 * any of these steps move the loop on to the next candidate. Cancellation exceptions end the job
 * at once, and the partial file is deleted in either case.
 */
package com.example.myapplication.media.download

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.hls.DownloadCancelledException
import app.hls.DownloadState
import app.hls.DownloadStateRegistry
import app.hls.JobCancelledException
import app.hls.MediaPlaylist
import app.hls.SegmentDownloadTask
import app.hls.SegmentFetcher
import app.hls.WorkerSupplier
import com.example.myapplication.media.source.VetroVideo
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Downloads one episode for offline viewing, as queued by MediaGateway.enqueueDownload: loads the
 * HLS playlist of the picked stream (the best variant of a master playlist), fetches its segments
 * four at a time and joins them into the episode file in `out_dir`. A stream that is no playlist
 * is copied as it is. When the picked stream fails, the other candidates are tried in order.
 * Progress goes to [DownloadStateRegistry] under the job id.
 */
class MediaDownloadWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

    @JvmField
    val httpClient: Lazy<OkHttpClient> = inject()

    /**
     * Ignoring unknown keys lets candidate and header JSON carry fields that VetroVideo does not
     * declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Without a job id there is nothing to publish a state under, so this failure reports
        // nothing to the registry.
        val jobId = inputData.getString("job_id") ?: return@withContext Result.failure()
        val url = inputData.getString("url") ?: return@withContext fail(jobId, "no url")
        val outDir = File(inputData.getString("out_dir") ?: return@withContext fail(jobId, "no out_dir"))
        val episode = inputData.getInt("episode", 1)
        // Malformed or absent header JSON becomes an empty map instead of failing the job; the
        // same holds for candidates below.
        val headers = inputData.getString("headers_json")
            ?.let { runCatching { json.decodeFromString(MapSerializer(String.serializer(), String.serializer()), it) }.getOrNull() }
            .orEmpty()
        val candidates = inputData.getString("candidates_json")
            ?.let { runCatching { json.decodeFromString(ListSerializer(VetroVideo.serializer()), it) }.getOrNull() }
            .orEmpty()

        outDir.mkdirs()
        // The episode number is zero-padded to three digits: episode 7 gives E007.mp4, and episode
        // 1234 gives E1234.mp4.
        val target = File(outDir, "E${episode.toString().padStart(3, '0')}.mp4")
        val client = WorkerSupplier(this@MediaDownloadWorker, 0).invoke() as OkHttpClient
        val cancelCheck = WorkerSupplier(this@MediaDownloadWorker, 1)
        // The picked stream first, then the other candidates with their own headers.
        val attempts = listOf(VetroVideo(url = url, headers = headers)) + candidates.filter { it.url != url }
        var lastError: Throwable? = null
        DownloadStateRegistry.publish(DownloadState(jobId, "running", 0))
        for (video in attempts) {
            try {
                download(client, video, target, cancelCheck) { progress ->
                    DownloadStateRegistry.publish(DownloadState(jobId, "running", progress))
                }
                DownloadStateRegistry.publish(DownloadState(jobId, "success", 100, filePath = target.absolutePath))
                return@withContext Result.success()
            } catch (e: JobCancelledException) {
                target.delete()
                DownloadStateRegistry.publish(DownloadState(jobId, "cancelled", 0))
                return@withContext Result.failure()
            } catch (e: DownloadCancelledException) {
                target.delete()
                DownloadStateRegistry.publish(DownloadState(jobId, "cancelled", 0))
                return@withContext Result.failure()
            } catch (e: IOException) {
                lastError = e
                target.delete()
                Log.w(TAG, "download from candidate failed: ${e.message}")
            }
        }
        // Reached only when every attempt threw an IOException; the message comes from the last
        // one.
        fail(jobId, lastError?.message ?: "Download failed")
    }

    private fun fail(jobId: String, message: String): Result {
        DownloadStateRegistry.publish(DownloadState(jobId, "failed", 0, error = message))
        return Result.failure()
    }

    private fun download(
        client: OkHttpClient,
        video: VetroVideo,
        target: File,
        cancelCheck: WorkerSupplier,
        onProgress: (Int) -> Unit,
    ) {
        val body = fetchText(client, video, video.url)
        // The body is read as text only to test for the marker; a non-playlist stream's bytes are
        // fetched again through SegmentFetcher.
        if (!body.trimStart().startsWith("#EXTM3U")) {
            // Not a playlist: the stream is one file.
            target.writeBytes(SegmentFetcher(client).fetch(video.url, video, cancelCheck))
            onProgress(100)
            return
        }
        val playlist = mediaPlaylist(client, video, video.url, body)
        val urls = playlist.segmentUrls
        // Throwing an IOException here lets doWork fall through to the next candidate.
        if (urls.isEmpty()) throw IOException("empty playlist")
        val fetcher = SegmentFetcher(client)
        val failed = AtomicBoolean(false)
        val pool = Executors.newFixedThreadPool(PARALLEL_SEGMENTS)
        try {
            // Only a small window of segments is in flight or held at a time; each is released once written.
            val futures = ArrayDeque<Future<*>>()
            var next = 0
            target.outputStream().buffered().use { out ->
                for (index in urls.indices) {
                    // At most twice PARALLEL_SEGMENTS tasks are queued: with 20 segments, the
                    // first pass submits segments 0 to 7, and each later pass tops the queue up by
                    // one.
                    while (next < urls.size && futures.size < PARALLEL_SEGMENTS * 2) {
                        futures.addLast(pool.submit(SegmentDownloadTask(fetcher, urls, next, video, cancelCheck, failed)))
                        next++
                    }
                    // Futures are taken in submission order, so segments that finish early still
                    // reach the file in playlist order.
                    val future = futures.removeFirst()
                    val bytes = try {
                        future.get() as ByteArray
                    } catch (e: ExecutionException) {
                        // The task's own exception is rethrown so that IOExceptions and
                        // cancellations reach doWork's catch clauses.
                        throw e.cause ?: e
                    }
                    out.write(bytes)
                    // With 8 segments, after the third one the progress is 3 * 100 / 8 = 37.
                    onProgress((index + 1) * 100 / urls.size)
                }
            }
        } finally {
            // shutdownNow interrupts any tasks still running when a segment fails or the job is
            // cancelled.
            pool.shutdownNow()
        }
    }

    /** The segment list of [body]; a master playlist is followed to its highest-bandwidth variant. */
    private fun mediaPlaylist(client: OkHttpClient, video: VetroVideo, playlistUrl: String, body: String): MediaPlaylist {
        val lines = body.lines().map { it.trim() }
        val variants = lines.withIndex()
            .filter { it.value.startsWith("#EXT-X-STREAM-INF") }
            .mapNotNull { (i, info) ->
                val uri = lines.drop(i + 1).firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: return@mapNotNull null
                // A variant without a BANDWIDTH attribute ranks as 0.
                val bandwidth = Regex("BANDWIDTH=(\\d+)").find(info)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
                bandwidth to resolve(playlistUrl, uri)
            }
        if (variants.isNotEmpty()) {
            val best = variants.maxBy { it.first }.second
            // The chosen variant is parsed again by the same method, so a master playlist that
            // points to another master is followed down in turn.
            return mediaPlaylist(client, video, best, fetchText(client, video, best))
        }
        val segments = ArrayList<String>()
        lines.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { segments.add(resolve(playlistUrl, it)) }
        return MediaPlaylist(segments)
    }

    private fun fetchText(client: OkHttpClient, video: VetroVideo, url: String): String {
        val request = Request.Builder().url(url).apply {
            video.headers.forEach { (name, value) -> header(name, value) }
        }.build()
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            response.body?.string().orEmpty()
        }
    }

    private fun resolve(base: String, uri: String): String =
        base.toHttpUrlOrNull()?.resolve(uri)?.toString() ?: uri

    private companion object {
        const val TAG = "MediaDownloadWorker"
        const val PARALLEL_SEGMENTS = 4
    }
}
