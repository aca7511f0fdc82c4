/*
 * Decodes a time window of a media item's audio into float PCM samples by running a Media3
 * Transformer export and keeping only what an audio processor collects along the way. decodeAudio
 * builds a clipped, video-free EditedMediaItem with PcmSampleCollector as its audio processor,
 * then suspends in transcodeAudio until the export ends. The temporary output file is deleted
 * whatever the outcome. transcodeAudio turns the Transformer's listener callbacks into a coroutine
 * result, building, starting and cancelling the transformer on the main looper.
 */
package app.media

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class AudioDecoder(private val context: Context, private val cacheDir: File) {
    @OptIn(UnstableApi::class)
    suspend fun decodeAudio(mediaItem: MediaItem, mediaSourceFactory: z6.p_2, startMs: Long, endMs: Long): FloatArray {
        // The collector sees the audio during the export, and its buffer is read only after
        // transcodeAudio has returned.
        val collector = PcmSampleCollector()
        // The clipping window runs from startMs to endMs, so only that stretch of the source is
        // decoded and passed to the collector.
        val clipped = mediaItem.buildUpon()
            .setClippingConfiguration(
                MediaItem.ClippingConfiguration.Builder()
                    .setStartPositionMs(startMs)
                    .setEndPositionMs(endMs)
                    .build()
            )
            .build()
        // Dropping video means the export processes only the audio track.
        val edited = EditedMediaItem.Builder(clipped)
            .setRemoveVideo(true)
            .setEffects(Effects(listOf(collector), emptyList()))
            .build()
        cacheDir.mkdirs()
        // The export needs an output file; only the PCM collected on the way is kept.
        val outputFile = File.createTempFile("whisper-audio-", ".m4a", cacheDir)
        try {
            transcodeAudio(edited, mediaSourceFactory, outputFile)
        } finally {
            // This runs on success, on export error and on cancellation, so no temporary file is
            // left in cacheDir.
            outputFile.delete()
        }
        // The buffer can be larger than what was filled, so it is trimmed to sampleCount; for
        // example, a capacity of 480000 with 160000 written yields 160000 floats.
        return collector.samples.copyOf(collector.sampleCount)
    }

    @OptIn(UnstableApi::class)
    suspend fun transcodeAudio(editedMediaItem: EditedMediaItem, mediaSourceFactory: z6.c0_2, outputFile: File) {
        suspendCancellableCoroutine<Unit> { cont ->
            // The transformer is created and driven on the main looper.
            val handler = Handler(Looper.getMainLooper())
            // Both the start block and the cancel block are posted to the same main looper. They
            // therefore run in posting order, and a cancel posted after start sees the assigned
            // transformer.
            var transformer: Transformer? = null
            handler.post {
                val started = Transformer.Builder(context)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .addListener(object : Transformer.Listener {
                        override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                            // Completion resumes the caller of decodeAudio, which then reads the
                            // collected samples.
                            cont.resume(Unit)
                        }

                        override fun onError(
                            composition: Composition,
                            exportResult: ExportResult,
                            exportException: ExportException,
                        ) {
                            // The ExportException is rethrown in the suspended caller, so
                            // decodeAudio returns no samples, but its finally block still deletes
                            // the file.
                            cont.resumeWithException(exportException)
                        }
                    })
                    .build()
                transformer = started
                started.start(editedMediaItem, outputFile.path)
            }
            cont.invokeOnCancellation { handler.post { transformer?.cancel() } }
        }
    }
}
