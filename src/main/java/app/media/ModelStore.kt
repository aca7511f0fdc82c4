package app.media

import android.os.SystemClock
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request.Builder

/**
 * Downloads speech models on demand and keeps the state of each one for the UI.
 */
class ModelStore(
    directory: File,
    private val client: OkHttpClient,
    private val scope: CoroutineScope,
) {
    /**
     * Kept apart from the constructor parameter so the launched download and the startup file
     * checks read the same directory.
     */
    private val directory: File = directory

    // Checks a downloaded file before it replaces the model file.
    private val validator: (File) -> Boolean = { file -> isValidModelFile(file) }

    /**
     * Assigned in init because the initial map is built from files already on disk.
     */
    private val _statusState: MutableStateFlow<kotlin.collections.Map<MediaRef, ModelStatus>>
    /** State of each model, continuously subscribable. */
    val status: kotlinx.coroutines.flow.StateFlow<kotlin.collections.Map<MediaRef, ModelStatus>>

    // One download per model at a time.
    private val jobs: kotlin.collections.MutableMap<MediaRef, Job?> = mutableMapOf()

    init {
        val models = MediaRef.entries
        val initial = mutableMapOf<MediaRef, ModelStatus>()
        // Every entry gets a status, so status lookups by model never miss a key.
        for (media in models) { initial.put(media, initialStatus(media)) }
        _statusState = MutableStateFlow(value = initial)
        status = _statusState.asStateFlow()
    }

    fun findDownloaded(preferred: MediaRef): Pair<MediaRef, File>? {
        var found: Pair<MediaRef, File>? = null
        // The preferred model is checked first; if it is not downloaded, the first downloaded
        // model in entry order is returned.
        l@ for (p in listOf(element = preferred) + MediaRef.entries) {
            val result = getModelFile(p)
            if (result != null) {
                found = Pair(first = p, second = result)
                break@l
            }
        }
        return found
    }

    /** Model file if downloaded, null otherwise. */
    fun getModelFile(model: MediaRef): File? = (this._statusState.value[model] as? Ready)?.file

    /** Starts the download if it is not already running or completed. */
    @Synchronized
    fun startDownload(model: MediaRef) {
        // Checked under the lock so two quick calls never start two jobs writing the same part
        // file.
        if (this.jobs[model]?.isActive == true) return
        // A model that is already Ready is not downloaded again.
        if (this._statusState.value[model] is Ready) return
        this.jobs[model] = scope.launch(context = Dispatchers.IO) {
            directory.mkdirs()
            val target = File(directory, model.fileName)
            // Bytes go to a sibling part file so a half-written download never sits under the
            // model's own name.
            val partial = File(target.parentFile, "${target.name}.part")
            setStatus(media = model, status = Downloading(0L, model.size))
            try {
                val request = Builder().url(model.url).build()
                // An HTTP failure discards the partial file.
                this@ModelStore.client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // error throws here, so control goes to the Throwable branch and the
                        // status becomes Failed.
                        partial.delete()
                        error(message = "HTTP ${response.code}")
                    }
                    val body = response.body ?: error(message = "empty response")
                    // Progress is published at most once per PROGRESS_MIN_INTERVAL_MS.
                    body.byteStream().use { input ->
                        partial.outputStream().use { output ->
                            val buffer = ByteArray(size = 256 * 1024)
                            var total = 0L
                            // Starting at zero makes the first chunk publish progress at once.
                            var lastPublish = 0L
                            while (true) {
                                ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) {
                                    break
                                }
                                output.write(buffer, 0, read)
                                total += read
                                val now = SystemClock.elapsedRealtime()
                                // Example: with chunks arriving every 100 ms, progress is
                                // published roughly every third chunk.
                                if (now - lastPublish >= PROGRESS_MIN_INTERVAL_MS) {
                                    lastPublish = now
                                    setStatus(
                                        media = model,
                                        status = Downloading(total, model.size),
                                    )
                                }
                            }
                        }
                    }
                }
                // A failed check throws into the Throwable branch; the part file stays until
                // deleteModel removes it.
                require(value = validator(partial)) { "Invalid model file" }
                // The model file is replaced only after validation, so Ready always points at a
                // checked file.
                atomicReplace(source = partial, target = target)
                setStatus(media = model, status = Ready(file = target))
            } catch (c: CancellationException) {
                // Deliberate cancellation: the caller resets the status itself,
                // so it must not end up as Failed.
                throw c
            } catch (t: Throwable) {
                // When the exception has no message, the class name is shown instead.
                setStatus(
                    media = model,
                    status = Failed(t.message ?: t::class.java.simpleName),
                )
            }
        }
    }

    /** Stops download, removes the file and whatever remains of the part. */
    fun deleteModel(model: MediaRef) {
        // The job is cancelled before the files are deleted, though the job may still be writing
        // until it reaches a cancellation point.
        cancelDownload(model)
        File(directory, model.fileName).delete()
        File(directory, "${model.fileName}.part").delete()
        setStatus(media = model, status = Missing)
    }

    /** Stops the download only. */
    @Synchronized
    fun cancelDownload(model: MediaRef) {
        // The job is removed from the map as well, so the next startDownload can start a fresh
        // one.
        this.jobs.remove(model)?.cancel()
    }

    private fun setStatus(media: MediaRef, status: ModelStatus) {
        // Each update builds a new map, so subscribers see a new value on every change.
        this._statusState.update { map -> map + (media to status) }
    }

    // Finds if model is already downloaded.
    private fun initialStatus(media: MediaRef): ModelStatus {
        val target = File(directory, media.fileName)
        // A size match is enough at startup; the header check runs only after a download.
        return if (target.isFile && target.length() == media.size) Ready(file = target) else Missing
    }

    private companion object {
        // Minimum delay between two progress updates; the final status is published at once.
        const val PROGRESS_MIN_INTERVAL_MS = 250L

        fun isValidModelFile(file: File): Boolean = SubtitleModelValidity.isValidWhisperModel(
            fileLength = file.length(),
            header = ByteArray(size = SubtitleModelValidity.HEADER_READ_SIZE)
                .also { buffer ->
                    file.inputStream().use { stream ->
                        var read = 0
                        // One read may return fewer bytes than asked, so reading repeats until the
                        // header is full or the stream ends.
                        while (read < buffer.size) {
                            val count = stream.read(buffer, read, buffer.size - read)
                            // For a file shorter than the header, the remaining bytes stay zero.
                            if (count < 0) break
                            read += count
                        }
                    }
                },
            mediaFiles = MediaRef.entries,
        )
    }
}
