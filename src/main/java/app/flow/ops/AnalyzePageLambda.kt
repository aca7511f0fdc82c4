/*
 * Analyzes a page image with either the fast or the full pass, using models that are loaded on
 * first use and cached in models. Afterwards it restarts the warm-up job.
 */
package app.flow.ops

import app.imaging.ModelLoader
import app.imaging.PixelImage
import com.example.myapplication.manga.translate.pipeline.AnalyzedPage
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal suspend fun ImageAnnotator.analyzePage(fast: Boolean, data: PixelImage, cancelInFlight: Boolean): AnalyzedPage {
    // Only one caller at a time reads and sets models under the lock. If load throws, models stays
    // null and the next call retries the load.
    val analyzer = modelLock.withLock {
        val loaded = models ?: run {
            val dir = repository.modelsDir
            ModelLoader.load(
                File(dir, "detector.onnx"),
                File(dir, "ocr-encoder.onnx"),
                File(dir, "ocr-decoder.onnx"),
                File(dir, "ocr-vocab.txt"),
            ).also { models = it }
        }
        loaded.analyzer
    }
    return try {
        if (fast) analyzer.analyzeFast(data, cancelInFlight) else analyzer.analyze(data, cancelInFlight)
    } finally {
        warmUpJob?.cancel()
        warmUpJob = scope.launch { warmCleaner() }
    }
}
