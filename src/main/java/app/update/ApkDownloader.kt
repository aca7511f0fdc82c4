/*
 * Downloads an APK in byte ranges into a part file, then renames it to the final APK name and
 * removes the map file. Ranges are written at absolute offsets into a FileChannel that callers
 * share, with progress added to a shared AtomicLong. File names come from the tag, cleaned to a
 * safe character set. Stale files in the directory can be swept, keeping only the active tag's
 * files.
 */
package app.update

import app.tasks.DownloadCallback
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class ApkDownloader(internal val client: OkHttpClient, internal val directory: File) {

    // Fetches the inclusive byte range [start, end] into the channel, retrying failed and slow attempts.
    internal suspend fun downloadRange(fetcher: RangeFetcher, start: Long, end: Long, channel: FileChannel, downloaded: AtomicLong) {
        // Both ends are inclusive, so start 0 and end 65535 give 65536 bytes.
        val length = end - start + 1
        var received = 0L
        var errors = 0
        var slow = 0
        while (received < length) {
            try {
                val started = System.nanoTime()
                // Each retry resumes after the bytes already received: with start 1000 and 300
                // received, it asks for bytes=1300-end.
                val offset = start + received
                val req = Request.Builder().url(fetcher.resolvedUrl)
                    .header("Accept", "application/octet-stream")
                    .header("Range", "bytes=$offset-$end")
                    .build()
                client.newCall(req).execute().use { rsp ->
                    if (rsp.code == 200) throw RangeNotSupportedException("HTTP 200 on a range request")
                    if (rsp.code in fatalStatusCodes) {
                        // re-resolve the source before the retry
                        fetcher.probe()
                        throw IOException("HTTP ${rsp.code}")
                    }
                    if (!rsp.isSuccessful) throw IOException("HTTP ${rsp.code}")
                    requireNotNull(rsp.body).byteStream().use { source ->
                        val buffer = ByteArray(65_536)
                        while (received < length) {
                            currentCoroutineContext().ensureActive()
                            // Reads are capped at the bytes still owed, so nothing is written past
                            // end even if the server sends more.
                            val read = source.read(buffer, 0, minOf(buffer.size.toLong(), length - received).toInt())
                            if (read < 0) break
                            val bytes = ByteBuffer.wrap(buffer, 0, read)
                            var position = offset + received
                            // A positional write may write fewer bytes than asked, hence the loop.
                            // It does not move the channel's own position, so ranges at different
                            // offsets can share one channel.
                            while (bytes.hasRemaining()) position += channel.write(bytes, position)
                            received += read
                            downloaded.addAndGet(read.toLong())
                            // The 15-second limit is measured from the start of this attempt. A
                            // slow attempt keeps its bytes, and the next one resumes from there.
                            if (received < length && (System.nanoTime() - started) / 1_000_000 > 15_000L) throw DockUpdater("chunk is too slow")
                        }
                    }
                }
                // The stream ended before the range was complete, which counts as an ordinary
                // error.
                if (received != length) throw IOException("chunk cut short")
            } catch (failure: RangeNotSupportedException) {
                // Caught first so that it propagates instead of being retried.
                throw failure
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: DockUpdater) {
                // Slow retries get no delay. The ninth one throws an IOException from this
                // handler, which the IOException catch below does not see.
                if (++slow > 8) throw IOException("chunk is too slow")
            } catch (failure: IOException) {
                errors++
                if (errors >= 4) throw failure
                delay(1_000L * errors)
            }
        }
    }

    suspend fun fetchInIo(request: DownloadRequest, onProgress: DownloadCallback): File = withContext(Dispatchers.IO) {
        val tag = request.tag
        val partFile = getPartFile(tag)
        val mapFile = getMapFile(tag)
        val target = getApkFile(tag)

        directory.mkdirs()
        target.takeIf { it.exists() }?.delete()

        // The chunks are fetched into the part file, which is sealed as the APK once complete.
        val completed = coroutineScope { with(DownloadTask(request, this@ApkDownloader, partFile, onProgress)) { download() } }
        if (!completed) throw IOException("download is incomplete")
        if (!partFile.renameTo(target)) throw IOException("unable to seal downloaded APK")
        // The map file is removed only after a successful rename, so a failed rename leaves both
        // the part and map files.
        mapFile.delete()
        target
    }

    fun deleteStaleFiles(activeTag: String?) {
        // A null tag gives an empty set, so every file in the directory is deleted.
        val keep = activeTag?.let { setOf(getApkFile(it).name, getPartFile(it).name, getMapFile(it).name) }.orEmpty()
        for (file in directory.listFiles().orEmpty()) {
            if (file.name !in keep) file.delete()
        }
    }

    fun getCompletedFile(tag: String): File? {
        val file = getApkFile(tag)
        // A missing or empty file yields null.
        return file.takeIf { it.isFile && it.length() > 0L }
    }

    /**
     * For example, the tag "v1.2/beta" becomes "vetro-v1.2_beta.apk". Distinct tags such as "a/b"
     * and "a b" map to the same name.
     */
    fun getApkFile(tag: String): File = File(directory, "vetro-${tag.replace(Regex("""[^A-Za-z0-9._-]"""), "_")}.apk")

    internal fun getPartFile(tag: String): File =
        File(directory, "vetro-${tag.replace(Regex("""[^A-Za-z0-9._-]"""), "_")}.apk.part")

    internal fun getMapFile(tag: String): File =
        File(directory, "vetro-${tag.replace(Regex("""[^A-Za-z0-9._-]"""), "_")}.apk.part.map")

    private companion object {
        // These statuses make the downloader probe the source before retrying, and they still
        // count toward the error limit.
        val fatalStatusCodes = setOf(HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_GONE)
    }
}
