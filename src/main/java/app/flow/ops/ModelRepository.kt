package app.flow.ops

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.currentCoroutineContext

/**
 * Owns the on-device model files under the app's files directory; downloads are serialised by a
 * mutex so two callers never write the same files at once.
 */
class ModelRepository(context: Context, private val httpClient: OkHttpClient) {
    internal val modelsDir: File = File(context.filesDir, "manga_translate_models")
    private val mutex = Mutex()
    /**
     * Initial state comes from a synchronous file check in the constructor, so observers see ready
     * or missing before any download runs.
     */
    internal val _state = MutableStateFlow<ModelState>(
        if (allModelsPresent()) ModelState.ModelsReady else ModelState.ModelsMissing,
    )

    /** Readiness of the on-device models.
     */
    val state: StateFlow<ModelState> = _state.asStateFlow()

    /** Marks the models ready when all are present; otherwise downloads them on the IO dispatcher.
     */
    suspend fun ensureDownloaded(): Result<Unit> {
        // The presence check sits inside the lock so a caller queued behind a running download
        // sees the finished files and returns without downloading again.
        mutex.withLock {
            if (allModelsPresent()) {
                _state.value = ModelState.ModelsReady
                return Result.success(Unit)
            }
            return withContext(Dispatchers.IO, ModelDownloadLambda(this@ModelRepository))
        }
    }

    /** True when every [ModelCatalog.ALL] spec is present with a size matching its declared
     * `sizeBytes`.
     */
    private fun allModelsPresent(): Boolean = ModelCatalog.ALL.all { spec ->
        val file = File(modelsDir, spec.fileName)
        // Only the length is compared here; the SHA-256 is checked once, when the file is
        // downloaded.
        file.isFile && file.length() == spec.sizeBytes
    }

    /** Streams [spec] into [file] within the calling coroutine, so cancelling it stops the copy.
     */
    internal suspend fun downloadFile(spec: ModelSpec, file: File, progress: (Long) -> Unit) =
        Companion.downloadFile(this, spec, file, progress, currentCoroutineContext())

    private companion object {
        private const val READ_BUFFER_BYTES = 64 * 1024

        /** Progress callbacks fire roughly once per this many bytes streamed.
         */
        private const val PROGRESS_EMIT_EVERY_BYTES = 256L * 1024L

        /** Streams [spec]'s bytes from `spec.url` to a `.part` file next to [file], hashing and
         * counting as it goes; if the byte count or SHA-256 does not match [spec], the `.part`
         * file is deleted and an exception is thrown. On success the `.part` file is renamed
         * to [file].
         */
        fun downloadFile(
            repo: ModelRepository,
            spec: ModelSpec,
            file: File,
            progress: (Long) -> Unit,
            context: CoroutineContext,
        ) = run {
            val partFile = File(file.parentFile, "${file.name}.part")
            // Clears any leftover partial file so appended bytes never mix with an earlier
            // attempt.
            partFile.delete()

            val request = Request.Builder()
                .url(spec.url)
                .build()

            repo.httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${spec.fileName}")
                val body = response.body!!

                val message = MessageDigest.getInstance("SHA-256")
                var totalBytes = 0L
                var lastEmittedAt = 0L

                partFile.outputStream().use { output ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(READ_BUFFER_BYTES)
                        while (true) {
                            // Checked before each read so cancelling the coroutine stops the
                            // stream within one buffer.
                            context.ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) break

                            output.write(buffer, 0, read)
                            message.update(buffer, 0, read)

                            totalBytes += read
                            // Example: with 64 KiB reads, progress fires every fourth read, at 256
                            // KiB, 512 KiB and so on; a final remainder below 256 KiB is not
                            // reported.
                            if (totalBytes - lastEmittedAt >= PROGRESS_EMIT_EVERY_BYTES) {
                                progress(totalBytes)
                                lastEmittedAt = totalBytes
                            }
                        }
                    }
                }

                // Lowercase hex, two characters per byte, so the expected sha256 must be lowercase
                // too.
                val digest = message.digest().joinToString("") { byteCode -> "%02x".format(byteCode) }
                // The temporary file is removed before throwing, so only a verified file can reach
                // the final name.
                if (totalBytes != spec.sizeBytes || digest != spec.sha256) {
                    partFile.delete()
                    throw IOException("checksum mismatch for ${spec.fileName}")
                }
            }

            // The rename happens only after verification; until then the final name never holds a
            // partial file.
            if (!partFile.renameTo(file)) {
                partFile.delete()
                throw IOException("cannot move ${spec.fileName} into place")
            }
        }
    }
}
