/*
 * Downloads one model file from a fixed URL into a `.part` file, resuming with an HTTP Range
 * request when part of it is already on disk. It returns a ModelStatus for the failures it checks
 * instead of throwing. It reports Downloading progress and then Verifying through
 * downloader.updateStatus. The copy loop stops once the scope is inactive, and whatever is on disk
 * then goes through the same length and hash check.
 */
package app.media

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import okhttp3.Request

/**
 * Downloads one Whisper model file, resuming a partial `.part` file, and checks
 * its SHA-256 before moving it into place.
 */
class ModelDownloadJob internal constructor(
    private val downloader: ModelDownloader,
    private val model: WhisperModel,
) : suspend (CoroutineScope) -> ModelStatus {

    override suspend fun invoke(scope: CoroutineScope): ModelStatus {
        val modelsDir = downloader.modelsDir
        modelsDir.mkdirs()
        val fileName = model.fileName
        val partFile = File(modelsDir, "$fileName.part")
        // A missing part file has length 0, which leads to a fresh download with no Range header.
        val existing = partFile.length()
        val total = model.sizeBytes
        // Keep 200 MiB free beyond what is still to be downloaded.
        if (downloader.availableSpace(modelsDir) < total - existing + 209_715_200L) {
            return ModelStatus.Failed(DownloadFailure.NO_SPACE)
        }
        downloader.updateStatus(model, ModelStatus.Downloading(existing, total))

        val builder = Request.Builder().url("https://huggingface.co/ggerganov/whisper.cpp/resolve/main/$fileName")
        // The open-ended range starts at the first missing byte, so 5000 bytes on disk send
        // "bytes=5000-".
        if (existing > 0L) builder.header("Range", "bytes=$existing-")
        downloader.client.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) return ModelStatus.Failed(DownloadFailure.NETWORK)
            // Only 206 counts as a resume. A 200 reply carries the whole file, so the part file is
            // truncated and rewritten from byte 0.
            val resumed = existing > 0L && response.code == 206
            val body = response.body
            RandomAccessFile(partFile, "rw").use { raf ->
                if (!resumed) raf.setLength(0L)
                // Appending at the end keeps the earlier bytes, and received counts the whole
                // file, so progress is absolute.
                raf.seek(raf.length())
                var received = raf.length()
                val buffer = ByteArray(262144)
                body.byteStream().use { input ->
                    var lastReported = 0L
                    while (scope.isActive) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        raf.write(buffer, 0, read)
                        received += read
                        // Report progress roughly every 2 MiB.
                        if (received - lastReported > 2097152L) {
                            downloader.updateStatus(model, ModelStatus.Downloading(received, total))
                            lastReported = received
                        }
                    }
                }
            }
        }

        downloader.updateStatus(model, ModelStatus.Verifying)
        // Only an exact size match is hashed. A short file from a stopped loop, or an oversized
        // one, goes straight to deletion.
        if (partFile.length() == total) {
            val digest = MessageDigest.getInstance("SHA-256")
            BufferedInputStream(FileInputStream(partFile), 1048576).use { input ->
                val buffer = ByteArray(1048576)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // Lowercase hex is compared to model.sha256 by exact string equality.
            val hash = digest.digest().joinToString("") { "%02x".format(it) }
            if (hash == model.sha256) {
                val target = File(modelsDir, fileName)
                // A failed rename is reported as CORRUPTED and leaves the part file in place.
                if (!partFile.renameTo(target)) return ModelStatus.Failed(DownloadFailure.CORRUPTED)
                return ModelStatus.Ready(target)
            }
        }
        // On a size or hash mismatch the part file is deleted, so the next run starts from zero.
        partFile.delete()
        return ModelStatus.Failed(DownloadFailure.CORRUPTED)
    }
}
