package app.flow.ops

import android.util.Log
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import app.flow.ops.ModelState.DownloadCancelled
import app.flow.ops.ModelState.DownloadProgress
import app.flow.ops.ModelState.ModelsReady
import kotlin.jvm.internal.Ref

/**
 * Downloads every model file that is missing or has the wrong size, reporting aggregate byte
 * progress. A file already present with the expected size is skipped. On cancellation the
 * partial `.onnx.part` files are discarded and the cancellation is rethrown; any other failure
 * is logged and published as the failed state.
 */
class ModelDownloadLambda(
    private val store: ModelRepository,
) : suspend (CoroutineScope) -> Result<Unit> {

    override suspend operator fun invoke(
        scope: CoroutineScope,
    ): Result<Unit> {
        val st = store
        val modelsDir = st.modelsDir
        val total = ModelCatalog.totalBytes
        val completed = Ref.IntRef()
        // runCatching also catches CancellationException, so cancellation is detected and rethrown
        // below rather than being swallowed into a Result.
        val result = runCatching {
            modelsDir.mkdirs()
            var doneBytes = 0L
            for (file in ModelCatalog.files) {
                val dst = File(st.modelsDir, file.fileName)
                // A present file counts toward progress. For example, with 40 of 100 total bytes
                // already present, the next download starts reporting at 40.
                if (dst.isFile && dst.length() == file.sizeBytes) {
                    doneBytes += file.sizeBytes
                    continue
                }
                st._state.value = DownloadProgress(bytesDownloaded = doneBytes, bytesTotal = total, filesDone = completed.element.toLong())
                st.downloadFile(file, dst) { count ->
                    st._state.value = DownloadProgress(
                        bytesDownloaded = doneBytes + count,
                        bytesTotal = total,
                        filesDone = completed.element.toLong(),
                    )
                }
                // Adds the catalog size rather than the streamed count, so the next file's
                // progress starts from the expected byte offset.
                doneBytes += file.sizeBytes
            }
            st._state.value = ModelsReady
        }
        result.exceptionOrNull()?.let { e ->
            if (e is CancellationException) {
                // listFiles returns null if the directory is missing or unreadable, so the safe
                // call skips cleanup then.
                modelsDir.listFiles { f -> f.name.endsWith(".onnx.part") }?.forEach { it.delete() }
                st._state.value = DownloadCancelled
                throw e // let the structured cancellation propagate
            }
            Log.w("TranslationModelStore", "model download failed", e)
            st._state.value = TranslateFailed(e.message ?: e.javaClass.simpleName)
        }
        // Non-cancellation failures are returned as a failed Result after publishing the failed
        // state.
        return result
    }
}
